/*
 * Holds a group of vertices that acts as one graph node, along with a size, an efficiency value, a
 * degree and a seed count that are set from outside. Equality and hashing go only by the integer
 * id. The natural order puts larger clusters first. getMembers returns the live list, so anything
 * added through it changes the cluster itself.
 */
package sbc.mgclus.data;

import java.util.ArrayList;

public class Cluster implements Comparable<Object> {
    private Integer clusterID;
    private ArrayList <Vertex> members;
    private double clusterEfficiency;
    private double degree;
    private int seedCount;


    public Cluster(int id){
        this.clusterID=id;
        this.members = new ArrayList<Vertex>();
        this.clusterEfficiency = 0.0;
        // The count starts at zero. The graph parser raises it to 1 when the cluster's single
        // starting vertex is a seed.
        setSeedCount(0);
    }

    public void setClusterID(int i) {
        clusterID = i;
    }
    public int getClusterID() {
        return clusterID;
    }

    public void addMember(Vertex v){
        this.members.add(v);
    }

    public ArrayList <Vertex> getMembers(){
        return this.members;
    }

    public void addMemberList(ArrayList <Vertex> m){
        members.addAll(m);
    }


    public void setClusterEfficiency(double clusterEfficiency) {
        this.clusterEfficiency = clusterEfficiency;
    }
    public double getClusterEfficiency() {
        return clusterEfficiency;
    }

    public int getClusterSize(){
        return this.members.size();
    }

    /**
     * Clusters with matching ids are equal whatever their members are, so a graph or map keyed by
     * clusters treats them as one node.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if((obj == null) || !(obj instanceof Cluster))
            return false;

        Cluster other = (Cluster) obj;

        if(this.clusterID == other.clusterID)
            return true;

        if(this.clusterID == null && other.clusterID != null)
            return false;

        return (this.clusterID.equals(other.clusterID));
    }

    @Override
    public int hashCode(){
        if(this.clusterID == null)
            return 0;
        return this.clusterID.hashCode();
    }

    public void setDegree(double degree) {
        this.degree = degree;
    }

    public double getDegree() {
        return degree;
    }


    /**
     * Orders by member count, descending. A 5-member cluster compared with a 3-member one returns
     * -1, so a sort places it earlier. Equal sizes return 0 whatever the ids.
     */
    @Override
    public int compareTo(Object c) {
        if(this.getClusterSize() < ((Cluster) c).getClusterSize())
            return 1;
        else if (this.getClusterSize() > ((Cluster) c).getClusterSize())
            return -1;
        else
            return 0;
    }

    public void setSeedCount(int seedCount) {
        this.seedCount = seedCount;
    }

    public int getSeedCount() {
        return seedCount;
    }
}
