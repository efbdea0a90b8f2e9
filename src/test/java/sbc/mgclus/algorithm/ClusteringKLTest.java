/*
 * Tests drive the whole program through ClusteringKL.main, using options and temporary files, and
 * compare the written clusters as sets of name sets, so neither line order nor name order matters.
 * run writes the edge list to g.tsv, adds -f and -o, and reads out.tsv back. runChild instead
 * starts a separate JVM with the test class path, because the program may exit, and returns the
 * exit status together with the console text.
 */
package sbc.mgclus.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program through ClusteringKL.main as a user does, on small edge lists.
 */
public class ClusteringKLTest {
    /**
     * TRIANGLES joins two triangles by the bridge c-d. CYCLE is a six-vertex ring whose weights
     * alternate 1 and 9, so weighted and unweighted runs pair neighbours differently.
     */
    private static final String TRIANGLES = "a b\nb c\nc a\nd e\ne f\nf d\nc d\n";
    private static final String CYCLE = "a b 1\nb c 9\nc d 1\nd e 9\ne f 1\nf a 9\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String text) throws IOException {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Reads each output line as the set of its names. */
    private Set<Set<String>> read(File out) throws IOException {
        Set<Set<String>> clusters = new HashSet<Set<String>>();
        for (String line : Files.readAllLines(out.toPath()))
            clusters.add(new HashSet<String>(Arrays.asList(line.split("\t"))));
        return clusters;
    }

    private Set<Set<String>> run(String graph, String... options) throws IOException {
        File out = new File(folder.getRoot(), "out.tsv");
        List<String> args = new ArrayList<String>(Arrays.asList("-f", write("g.tsv", graph).getPath(), "-o", out.getPath()));
        args.addAll(Arrays.asList(options));
        ClusteringKL.main(args.toArray(new String[0]));
        return read(out);
    }

    private static Set<String> names(String... n) {
        return new HashSet<String>(Arrays.asList(n));
    }

    /** Runs the program in a child java process, which may exit; returns its exit status and console. */
    private Object[] runChild(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("java", "-cp", System.getProperty("java.class.path"), ClusteringKL.class.getName()));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
        // The console is read to its end before waitFor is called, so a child that fills the pipe
        // cannot stall. Merging stderr puts the log lines into the same text.
        String console = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Object[] {p.waitFor(), console};
    }

    /**
     * Also fails when the weights of moved edges are not added up: c then joins a-b too late, and
     * c-d merges first.
     */
    @Test
    public void testTrianglesSplitAtBridgeIntoDefaultOutput() throws IOException {
        File graph = write("g.tsv", TRIANGLES);
        ClusteringKL.main(new String[] {"-f", graph.getPath()});
        Set<Set<String>> clusters = read(new File(graph.getPath() + ".clusters.tsv"));
        assertEquals(new HashSet<Set<String>>(Arrays.asList(names("a", "b", "c"), names("d", "e", "f"))), clusters);
    }

    @Test
    public void testWeightsOnlyWithOption() throws IOException {
        assertEquals(new HashSet<Set<String>>(Arrays.asList(names("a", "b"), names("c", "d"), names("e", "f"))), run(CYCLE));
        // With -w the weight-9 edges dominate the gain, so each heavy edge becomes its own
        // cluster.
        assertEquals(new HashSet<Set<String>>(Arrays.asList(names("b", "c"), names("d", "e"), names("f", "a"))), run(CYCLE, "-w"));
        // Leading and repeated spaces separate fields too.
        assertEquals(new HashSet<Set<String>>(Arrays.asList(names("b", "c"), names("d", "e"), names("f", "a"))), run(" " + CYCLE.replace(" ", "  "), "-w"));
    }

    @Test
    public void testSeedsLimitMerges() throws IOException {
        String seeds = write("seeds.tsv", "f\n").getPath();
        // Only pairs that touch f's cluster may merge, so a, b and c stay single, and the expected
        // output holds only the one cluster.
        assertEquals(new HashSet<Set<String>>(Arrays.asList(names("d", "e", "f"))), run(TRIANGLES, "-s", seeds));
        // No seed in the graph: every pair may merge.
        String strangers = write("strangers.tsv", "x\n").getPath();
        // x is not in the graph, so no cluster counts as seeded and merging is unrestricted.
        assertEquals(2, run(TRIANGLES, "-s", strangers).size());
    }

    @Test
    public void testDeltaCutsOffMerges() throws IOException {
        // The best unit-weight gain is about 0.102, an edge between two degree-2 vertices with m =
        // 7. That is below 0.2, so nothing merges and no output line is expected.
        assertTrue(run(TRIANGLES, "-d", "0.2").isEmpty());
        // A delta of -1 accepts every merge, even ones with negative gain, until one cluster holds
        // all six names.
        assertEquals(new HashSet<Set<String>>(Arrays.asList(names("a", "b", "c", "d", "e", "f"))), run(TRIANGLES, "--delta=-1"));
    }

    @Test
    public void testBadInputExitsWithOne() throws Exception {
        write("g.tsv", TRIANGLES);
        // Each case must exit with status 1: help, no graph file, a non-numeric delta, an unknown
        // verbosity, a missing graph file and a missing seed file. Relative names resolve against
        // the temporary folder, which is the child's working directory.
        String[][] mistakes = {{"-h"}, {"-o", "out.tsv"}, {"-f", "g.tsv", "-d", "x"}, {"-f", "g.tsv", "-v", "x"},
                {"-f", "missing.tsv"}, {"-f", "g.tsv", "-s", "missing.tsv"}};
        for (String[] args : mistakes)
            assertEquals(Arrays.toString(args), 1, runChild(args)[0]);
    }

    @Test
    public void testVerbosityLevels() throws Exception {
        write("g.tsv", TRIANGLES);
        String info = (String) runChild("-f", "g.tsv")[1];
        // Default verbosity shows INFO but not DEBUG; -v e hides INFO, and -v d lets DEBUG lines
        // such as the merge messages through.
        assertTrue(info, info.contains("INFO") && !info.contains("DEBUG"));
        String error = (String) runChild("-f", "g.tsv", "-v", "e")[1];
        assertFalse(error, error.contains("INFO"));
        String debug = (String) runChild("-f", "g.tsv", "-v", "d")[1];
        assertTrue(debug, debug.contains("DEBUG"));
    }
}
