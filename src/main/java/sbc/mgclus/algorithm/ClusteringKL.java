/*
 * Runs greedy clustering on a weighted graph whose vertices are Cluster objects. main parses the
 * options, seeds and edge list, cluster() merges clusters in place, and the writer saves what
 * remains. cluster() first sets each cluster's degree and efficiency from the total edge weight m.
 * It then loops: it scores every eligible edge and hands the chosen pair to merge(), which folds
 * one cluster into the other and rewires its edges. The vertex set left in the shared graph when
 * the loop ends is the result.
 */
package sbc.mgclus.algorithm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.jgrapht.Graphs;
import org.jgrapht.WeightedGraph;
import org.jgrapht.graph.DefaultWeightedEdge;

import sbc.mgclus.data.Cluster;
import sbc.mgclus.data.ClusterPair;
import sbc.mgclus.parser.CmdParser;
import sbc.mgclus.parser.GraphTSVParser;
import sbc.mgclus.parser.SeedTSVParser;
import sbc.mgclus.writer.OutputWriterTSV;

/**
 * Greedy clustering: repeatedly merges the two adjacent clusters with the largest modularity gain
 * until no gain is above delta. When any cluster holds a seed, only pairs with a seed cluster are
 * merged.
 */
public class ClusteringKL {
    private WeightedGraph<Cluster, DefaultWeightedEdge> graph;
    private double delta;

    private Logger logger = Logger.getLogger(ClusteringKL.class);

    public ClusteringKL(WeightedGraph<Cluster, DefaultWeightedEdge> g, double delta){
        this.graph = g;
        this.delta = delta;
    }

    /**
     * Clusters the graph in place: afterwards its vertex set is the final clusters.
     */
    public void cluster(){
        // m is the total edge weight, and every gain and efficiency is scaled by it; with unit
        // weights the triangle test graph has m = 7.
        double m = 0.0;
        for (DefaultWeightedEdge e : graph.edgeSet())
            m += graph.getEdgeWeight(e);
        boolean seeded = false;
        for (Cluster c : graph.vertexSet()) {
            double degree = 0.0;
            for (DefaultWeightedEdge e : graph.edgesOf(c))
                degree += graph.getEdgeWeight(e);
            c.setDegree(degree);
            // Starting efficiency is -(degree/2m)^2; for example, degree 3 with m = 7 gives
            // -(3/14)^2 ≈ -0.046.
            c.setClusterEfficiency(-Math.pow(degree / (2 * m), 2));
            // The seeded flag is set once, before any merge; merge adds seed counts, so merged
            // clusters still pass or fail the seed filter correctly.
            seeded |= c.getSeedCount() > 0;
        }

        while (true) {
            ArrayList<ClusterPair> pairs = new ArrayList<ClusterPair>();
            for (DefaultWeightedEdge e : graph.edgeSet()) {
                Cluster c1 = graph.getEdgeSource(e);
                Cluster c2 = graph.getEdgeTarget(e);
                if (seeded && c1.getSeedCount() == 0 && c2.getSeedCount() == 0)
                    continue;
                // Gain of joining the edge's two ends is weight/m - d1·d2/(2m²). With unit weights
                // and m = 7, a-b (degrees 2 and 2) scores 10/98 ≈ 0.102, while the bridge c-d
                // (degrees 3 and 3) scores only 5/98 ≈ 0.051.
                double gain = graph.getEdgeWeight(e) / m - c1.getDegree() * c2.getDegree() / (2 * m * m);
                pairs.add(new ClusterPair(c1, c2, gain));
            }
            if (pairs.isEmpty())
                break;
            // ClusterPair's ordering decides which pair is chosen. The loop stops once that pair's
            // gain is at most delta, so a negative delta also lets merges with negative gain go
            // ahead.
            ClusterPair best = Collections.min(pairs);
            if (best.getMergeGain() <= delta)
                break;
            merge(best);
        }
    }

    /**
     * Merges cluster2 into cluster1 and removes cluster2 from the graph.
     */
    private void merge(ClusterPair pair){
        Cluster cluster1 = pair.getCluster1();
        Cluster cluster2 = pair.getCluster2();
        logger.debug(String.format("merge cluster %d into %d (gain %f)", cluster2.getClusterID(), cluster1.getClusterID(), pair.getMergeGain()));

        cluster1.addMemberList(cluster2.getMembers());
        cluster1.setDegree(cluster1.getDegree() + cluster2.getDegree());
        cluster1.setClusterEfficiency(cluster1.getClusterEfficiency() + cluster2.getClusterEfficiency() + pair.getMergeGain());
        cluster1.setSeedCount(cluster1.getSeedCount() + cluster2.getSeedCount());

        for (DefaultWeightedEdge e : graph.edgesOf(cluster2)) {
            Cluster neighbour = Graphs.getOppositeVertex(graph, e, cluster2);
            if (neighbour.equals(cluster1))
                continue;
            // An edge that would be a duplicate is folded into the existing one by adding its
            // weight, so the next round's gain sees the full link weight between the clusters. The
            // edge to cluster1 itself is skipped and vanishes with cluster2.
            DefaultWeightedEdge existing = graph.getEdge(cluster1, neighbour);
            if (existing == null)
                graph.setEdgeWeight(graph.addEdge(cluster1, neighbour), graph.getEdgeWeight(e));
            else
                graph.setEdgeWeight(existing, graph.getEdgeWeight(existing) + graph.getEdgeWeight(e));
        }
        graph.removeVertex(cluster2);
    }

    public static void main(String[] args){
        CmdParser cmd = new CmdParser(args);
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(cmd.getVerbose());

        HashSet<String> seeds = new HashSet<String>();
        if (cmd.getSeedsFile() != null)
            seeds = new SeedTSVParser().parseSeeds(cmd.getSeedsFile());
        WeightedGraph<Cluster, DefaultWeightedEdge> graph = new GraphTSVParser().parseGraph(cmd.getGraphFile(), cmd.getUseWeights(), seeds);

        // A missing delta counts as 0, so only merges with positive gain happen.
        Double delta = cmd.getDelta();
        new ClusteringKL(graph, delta == null ? 0.0 : delta).cluster();

        File outFile = cmd.getOutputFile();
        if (outFile == null)
            outFile = new File(cmd.getGraphFile().getPath() + ".clusters.tsv");
        new OutputWriterTSV(graph, outFile).outputClusterTSV();
    }
}
