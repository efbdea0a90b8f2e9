/*
 * Writes the clusters held as vertices of a weighted graph to a tab-separated text file, one line
 * per cluster listing its members' names. The graph and target file are fixed at construction, and
 * outputClusterTSV sorts the clusters and stops at the first one with fewer than two members.
 */
package sbc.mgclus.writer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.jgrapht.WeightedGraph;
import org.jgrapht.graph.DefaultWeightedEdge;

import sbc.mgclus.algorithm.ClusteringKL;
import sbc.mgclus.data.Cluster;
import sbc.mgclus.data.Vertex;

public class OutputWriterTSV {

	private WeightedGraph<Cluster, DefaultWeightedEdge> graph;
	private File outputFile;

	/**
	 * Log messages appear under the ClusteringKL category rather than this class.
	 */
	private Logger logger = Logger.getLogger(ClusteringKL.class);

	public OutputWriterTSV(WeightedGraph<Cluster, DefaultWeightedEdge> g, File f) {
		this.graph = g;
		this.outputFile = f;
	}

	public void outputClusterTSV() {
		try {

			logger.info(String.format("output will be we written to: %s\n", this.outputFile));
			// FileWriter creates the file or truncates an existing one.
			FileWriter out = new FileWriter(this.outputFile);
			ArrayList<Cluster> clusterList = new ArrayList<>(this.graph.vertexSet());

			// The early exit below depends on this natural ordering of Cluster.
			Collections.sort(clusterList);
			String line;

			for (Cluster c : clusterList) {
				if (c.getClusterSize() < 2)
					break; // since is sorted, only singleton clusters will follow
				line = "";
				for (Vertex v : c.getMembers())
					line += String.format("%s\t", v.getName());
				line += "\n";
				out.write(line);
			}

			out.close();

		} catch (IOException ex) {
			logger.error("an error occurred while writting the result file (file could not be created)");

			ex.printStackTrace();
			// A write failure ends the whole process with status 1.
			System.exit(1);
		}

	}
}
