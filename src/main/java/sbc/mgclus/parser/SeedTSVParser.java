/*
 * Reads a seed file into a set of names, taking the first whitespace-separated token of each line
 * and ignoring any further columns. A name listed twice is kept once. Progress goes to standard
 * output. A missing or unreadable file prints a stack trace and exits with status 1.
 */
package sbc.mgclus.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashSet;

public class SeedTSVParser {



    public SeedTSVParser(){
    }

    public HashSet<String> parseSeeds(File seedFile) {
        HashSet<String> seedList = new HashSet<String>();
        try {
            String line = null;
            FileReader fileReader = new FileReader(seedFile);
            BufferedReader reader = new BufferedReader(fileReader);

            System.out.println(String.format("\nstart reading seed file: %s...",seedFile.getName()));
            while ((line = reader.readLine()) != null) {
                String[] lineList = line.trim().split("\\s+");
                // A blank or all-space line trims and splits to a single empty token, which this
                // check skips.
                if (lineList[0].length() >= 1) {
                    seedList.add(lineList[0]);
                }
            }
            System.out.println("\nfinish reading seed file...");
            reader.close();

        } catch (FileNotFoundException ex) {
            System.err.println("Seed file does not exists\n");
            ex.printStackTrace();
            System.exit(1);
        }catch (Exception ex) {
            System.err.println("Error parsing seed file\n");
            ex.printStackTrace();
            System.exit(1);
        }

        return seedList;
    }
}
