/*
 * Reads the command-line flags once, in the constructor, and keeps the results for the getters:
 * the graph file, optional output and seed files, a weights switch, a delta cut-off and a log
 * level. A parsing error, a missing graph file, a bad delta or verbosity value, or a request for
 * help each print the usage text to standard error and end the process with status 1. A
 * constructed object therefore always has a graph file. Absent options leave their fields at the
 * defaults set in the declarations.
 */
package sbc.mgclus.parser;

import java.io.File;
import java.io.PrintWriter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.log4j.Level;

public class CmdParser {

    /**
     * The shared option table is built once by the static block and reused by every instance for
     * both parsing and help output.
     */
    private static Options options;
    private static final String graphFileShort = "f";
    private static final String graphFileLong = "file";
    private static final String outputFileShort = "o";
    private static final String outputFileLong = "output";
    private static final String weightsShort = "w";
    private static final String weightsLong = "weights";
    private static final String seedsShort = "s";
    private static final String seedsLong = "seeds";
    private static final String helpShort = "h";
    private static final String helpLong = "help";
    private static final String deltaShort = "d";
    private static final String deltaLong = "delta";
    private static final String verboseShort = "v";
    private static final String verboseLong = "verbose";

    private CommandLine cmd = null;

    private File graphFile = null;
    private File outFile = null;
    private Boolean useWeights=false;
    private File seedsFile= null;
    /**
     * Stays null when no delta flag is given, so callers must handle that case themselves.
     */
    private Double delta=null;
    /**
     * The returned log level stays INFO unless -v gives d or e.
     */
    private Level verbose= Level.INFO;



    static {
        // create Options object
        options = new Options();
        // The third argument says whether an option takes a value. File, output, seeds, delta and
        // verbose do, while weights and help are bare switches.
        options.addOption(graphFileShort, graphFileLong, true, "Graph file location");
        options.addOption(outputFileShort, outputFileLong, true, "Output file locaction (optional)");
        options.addOption(seedsShort, seedsLong, true, "Seed file location (optional)");
        options.addOption(weightsShort, weightsLong, false, "Use edge weights (optional; Boolean)");
        options.addOption(deltaShort, deltaLong, true, "delta; merge cut-off (optional; default=0)");
        options.addOption(verboseShort, verboseLong, true, "level of verbosity (i:info (def), e:error, d:debug)");
        options.addOption(helpShort, helpLong, false, "Display help description");
    }

    public CmdParser(String[] args){

        CommandLineParser parser = new PosixParser();
        HelpFormatter formatter = new HelpFormatter();

        try {
            // On a parse error cmd stays null, but System.exit ends the process before cmd is
            // read.
            this.cmd = parser.parse( options, args);
        } catch (ParseException e) {
            System.err.println("\nERROR -> error parsing command line arguments\n");
            formatter.printHelp(new PrintWriter(System.err, true), 150, "mgclus -f INFILE [OPTIONS]\n", "", options, 2, 2, "");
            System.err.println("\n");
            System.exit(1);
        }

        // Help is checked first, so asking for it never triggers the missing-file error below.
        if(cmd.hasOption(helpShort) || cmd.hasOption(helpLong)){
            formatter.printHelp(new PrintWriter(System.err, true), 150, "mgclus -f INFILE [OPTIONS]\n", "", options, 2, 2, "");
            System.err.println("\n");
            System.exit(1);
        }

        // The short and long names refer to one Option, so the checks pass for either spelling.
        // Values are always fetched by the short name, which also finds a value given under the
        // long name.
        if(cmd.hasOption(graphFileShort) && cmd.hasOption(graphFileLong)){
            setGraphFile(new File(cmd.getOptionValue(graphFileShort)));
        }
        else{
            System.err.println("\nERROR -> no network file specified\n");
            formatter.printHelp(new PrintWriter(System.err, true), 150, "mgclus -f INFILE [OPTIONS]\n", "", options, 2, 2, "");
            System.err.println("\n");
            System.exit(1);
        }

        if(cmd.hasOption(outputFileShort) || cmd.hasOption(outputFileLong)){
            setOutputFile(new File(cmd.getOptionValue(outputFileShort)));
        }
        if(cmd.hasOption(weightsShort) || cmd.hasOption(weightsLong)){
            setUseWeights(true);
        }
        if(cmd.hasOption(seedsShort) || cmd.hasOption(seedsLong)){
            setSeedsFile(new File(cmd.getOptionValue(seedsShort)));
        }
        if(cmd.hasOption(deltaShort) || cmd.hasOption(deltaLong)){
            try{
                // Whitespace is trimmed before parsing, so " 0.5" yields 0.5. Text such as "abc"
                // throws NumberFormatException, which prints usage and exits.
                setDelta(Double.valueOf(cmd.getOptionValue(deltaShort).trim()));
            }catch (NumberFormatException nfe){
                System.err.println("\nERROR -> delta has wrong type: should be a number (default = 0)\n");
                formatter.printHelp(new PrintWriter(System.err, true), 150, "mgclus -f INFILE [OPTIONS]\n", "", options, 2, 2, "");
                System.err.println("\n");
                System.exit(1);
            }
        }
        if(cmd.hasOption(verboseShort) || cmd.hasOption(verboseLong)){
            // Only the exact lowercase letters i, d and e are accepted. "D" or "debug" falls
            // through to the error branch and exits.
            if( cmd.getOptionValue(verboseShort).equals("i"))
                setVerbose(Level.INFO);
            else if(cmd.getOptionValue(verboseShort).equals("d"))
                setVerbose(Level.DEBUG);
            else if(cmd.getOptionValue(verboseShort).equals("e"))
                setVerbose(Level.ERROR);
            else{
                System.err.println("\nERROR -> wrong level of verbosity (i:info (def), e:error, d:debug)\n");
                formatter.printHelp(new PrintWriter(System.err, true), 150, "mgclus -f INFILE [OPTIONS]\n", "", options, 2, 2, "");
                System.err.println("\n");
                System.exit(1);
            }
        }


    }

    /**
     * The setters are private, so values can be set only while the constructor is parsing.
     */
    private void setVerbose(Level verbose) {
        this.verbose = verbose;
    }

    public Level getVerbose() {
        return verbose;
    }

    private void setGraphFile(File graphFile) {
        this.graphFile = graphFile;
    }
    public File getGraphFile() {
        return graphFile;
    }

    private void setOutputFile(File outFile) {
        this.outFile = outFile;
    }
    public File getOutputFile(){
        return outFile;
    }

    private void setUseWeights(Boolean useWeights) {
        this.useWeights = useWeights;
    }
    public Boolean getUseWeights() {
        return useWeights;
    }

    private void setSeedsFile(File f) {this.seedsFile =f;}
    public File getSeedsFile() {
        return seedsFile;
    }

    private void setDelta(Double d) {this.delta =d;}
    public Double getDelta() {
        return delta;
    }
}
