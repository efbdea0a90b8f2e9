/*
 * Builds an undirected weighted graph from a whitespace-separated edge list. Each distinct vertex
 * name becomes its own one-member cluster, and those clusters are the graph's nodes. Names found
 * in the given seed set mark both the vertex and its cluster. Edge weights come from a third
 * column when weights are enabled. A read failure is logged and ends the process with status 1
 * instead of returning a partial graph.
 */
package sbc.mgclus.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.jgrapht.WeightedGraph;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

import sbc.mgclus.algorithm.ClusteringKL;
import sbc.mgclus.data.Cluster;
import sbc.mgclus.data.Vertex;

public class GraphTSVParser {
    /**
     * Maps each name to its cluster and is rebuilt on every parseGraph call, so a name seen again
     * reuses its node instead of adding a second one.
     */
    private HashMap<String,Cluster> vertexIndex;
    private Logger logger= Logger.getLogger(ClusteringKL.class);

    public GraphTSVParser(){

    }

    public WeightedGraph<Cluster, DefaultWeightedEdge> parseGraph(File graphFile,Boolean useWeights, HashSet<String> seedList) {
        WeightedGraph<Cluster, DefaultWeightedEdge> graph = new SimpleWeightedGraph<Cluster, DefaultWeightedEdge>(DefaultWeightedEdge.class);
        try {
            String line = null;
            FileReader fileReader = new FileReader(graphFile);
            BufferedReader reader = new BufferedReader(fileReader);

            logger.info(String.format("read graph file: %s...\n",graphFile.getName()));
            vertexIndex = new HashMap<String,Cluster>();
            // Ids start at 1 and go up by one for each new name, in order of first appearance. For
            // a first line "a b", a gets id 1 and b gets id 2. Each vertex shares its cluster's
            // id.
            int clusterID=1;
            Cluster cluster1;
            Cluster cluster2;

            while ((line = reader.readLine()) != null) {
                String[] lineList = line.trim().split("\\s+");
                // Lines with fewer than two tokens, such as blank lines, are skipped. So are
                // self-loops, where both names match, and such a line adds neither name as a node.
                if (lineList.length>=2) {
                    if(!lineList[0].equals(lineList[1])) {
                        if (vertexIndex.containsKey(lineList[0]) == false) {
                            Vertex v1 = new Vertex(lineList[0], clusterID);
                            cluster1 = new Cluster(clusterID);
                            cluster1.addMember(v1);
                            graph.addVertex(cluster1);
                            vertexIndex.put(lineList[0], cluster1);
                            clusterID += 1;
                            // The seed set is queried for every new name, so a caller with no
                            // seeds passes an empty set.
                            if (seedList.contains(lineList[0])) {
                                v1.setSeed(true);
                                cluster1.setSeedCount(1);
                            }
                        }
                        else
                            cluster1= vertexIndex.get(lineList[0]);

                        if (vertexIndex.containsKey(lineList[1]) == false) {
                            Vertex v2 = new Vertex(lineList[1], clusterID);
                            cluster2 = new Cluster(clusterID);
                            cluster2.addMember(v2);
                            graph.addVertex(cluster2);
                            vertexIndex.put(lineList[1], cluster2);
                            clusterID += 1;
                            if (seedList.contains(lineList[1])) {
                                v2.setSeed(true);
                                cluster2.setSeedCount(1);
                            }
                        }
                        else
                            cluster2= vertexIndex.get(lineList[1]);

                        // A simple graph adds no second edge for a repeated pair in either order.
                        // The weight set below then overwrites the old one, so with weights on, "a
                        // b 2" followed by "b a 5" leaves one edge of weight 5.
                        graph.addEdge(cluster1, cluster2);
                        if (lineList.length >= 3 && useWeights) {
                            Double edgeWeight;
                            try {
                                edgeWeight = Double.valueOf(lineList[2]);
                            } catch (NumberFormatException e) {
                                // A third column that is not a number falls back to weight 1.0
                                // rather than failing the whole file.
                                edgeWeight = 1.0;
                            }
                            graph.setEdgeWeight(graph.getEdge(cluster1, cluster2), edgeWeight);
                        } else
                            graph.setEdgeWeight(graph.getEdge(cluster1, cluster2), 1.0);
                    }
                }
            }
            reader.close();

        } catch (FileNotFoundException ex) {
            logger.error("Graph file does not exists\n");
            System.exit(1);
        }catch (Exception ex) {
            logger.error("an error occurred parsing the graph file\n");
            System.exit(1);
        }
        return graph;
    }
}
