package sbc.mgclus.data;

/**
 * A named graph member, created with the ID of the cluster it starts in.
 */
public class Vertex {
    private String name;
    private int clusterID;
    private boolean seed;


    public Vertex(String name, int clusterID){
        this.name = name;
        this.clusterID = clusterID;
        this.seed = false;
    }

    public String getName() {
        return name;
    }

    public void setSeed(boolean seed) {
        this.seed = seed;
    }
}
