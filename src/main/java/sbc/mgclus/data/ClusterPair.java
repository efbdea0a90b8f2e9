/*
 * Pairs two clusters with a merge gain and orders pairs so the highest gain comes first. A gain of
 * 0.4 sorts before 0.1 and sits at the head of a priority queue using this natural order.
 */
package sbc.mgclus.data;

public class ClusterPair implements Comparable<Object> {
    private Cluster cluster1;
    private Cluster cluster2;
    private double mergeGain;


    public ClusterPair(Cluster c1, Cluster c2, double mg){
        setCluster1(c1);
        setCluster2(c2);
        this.mergeGain = mg;
    }

    public void setMergeGain(double mergeGain) {
        this.mergeGain = mergeGain;
    }

    public double getMergeGain() {
        return mergeGain;
    }

   
    /**
     * The argument is cast without a check, so comparing with anything other than a ClusterPair
     * throws ClassCastException.
     */
    public int compareTo(Object cPair) {
        if(mergeGain < ((ClusterPair) cPair).getMergeGain())
            return 1;
        else if (mergeGain > ((ClusterPair) cPair).getMergeGain())
            return -1;
        else
            return 0;
    }

    public void setCluster2(Cluster cluster2) {
        this.cluster2 = cluster2;
    }

    public Cluster getCluster2() {
        return cluster2;
    }

    public void setCluster1(Cluster cluster1) {
        this.cluster1 = cluster1;
    }

    public Cluster getCluster1() {
        return cluster1;
    }
}
