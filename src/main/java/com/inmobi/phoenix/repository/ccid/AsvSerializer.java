package com.inmobi.phoenix.repository.ccid;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.inmobi.phoenix.entity.Carrier;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AsvSerializer {

  private static final Map<String, String>  countryNameObjectCache = new HashMap<String, String>();
  private static final Map<Carrier, Carrier> carrierObjectCache = new HashMap<Carrier, Carrier>();
  private static long generationTime;
  
  /*
   * command line jcommander options
   * 
   */
  private static class Opts {
    @Parameter(names = "-generationVersion", description = "The unique generation sequence of this input", required = true)
    int    generationVersion = -1;
    @Parameter(names = "-inputFile", description = "The asv formatter ccid input file", required = true)
    String inputFile;
    @Parameter(names = "-outputPath", description = "The java serialized output file", required = false)
    String outputPath        = null; 
    @Parameter(names = { "--help", "-h", "-help" }, help = true)
    boolean help;
  }
  

  public static void main(final String[] args) throws IOException {
    final Opts opts = new Opts();
    final JCommander commander = new JCommander(opts, args);
    if (opts.help) {
      commander.usage();
      System.exit(0); // NOPMD
    }

    final CcidIPv4Dump dump = build(opts.generationVersion, opts.inputFile);
    String name = "CCID"; 
    String outputFile;
    if (opts.outputPath != null)
    {
      outputFile = opts.outputPath+name+"_"+opts.generationVersion+".ser";
    }
    else
    {
      outputFile = name+"_"+opts.generationVersion+".ser";
    }
    FileOutputStream fos = new FileOutputStream(outputFile, false);
    ObjectOutputStream oos = new ObjectOutputStream(fos);
    oos.writeInt(opts.generationVersion);
    oos.writeObject(dump);
    oos.close();
  }

  static synchronized CcidIPv4Dump build(final int generationVersion,String input) throws IOException {
    countryNameObjectCache.clear();
    carrierObjectCache.clear();
    final int lines = lineCounter(input);
    BufferedReader br = new BufferedReader(new FileReader(input));
    String line;
    long[] start = new long[lines];
    long[] end   = new long[lines];
    Carrier[] carrier = new Carrier[lines];
    String [] arr;
    Carrier ctmp;    
    int i=0;
    // Fields: start, end, country code, carrier id, country id, region id ("-" if none), city id
    while ((line = br.readLine()) != null) {
       arr = line.split(String.valueOf('\u0001'));
       arr[2] = getCachedCountry(arr[2]);
       if (arr[5].equals("-"))
       {
         ctmp = new Carrier(Integer.parseInt(arr[3]),arr[2],Integer.parseInt(arr[4]));
       }
       else
       {
         ctmp = new Carrier(Integer.parseInt(arr[3]), arr[2], Integer.parseInt(arr[4]), Integer.parseInt(arr[5]),Integer.parseInt(arr[6]));
       }
       ctmp = getCachedCarrier(ctmp);
       start[i] = Long.parseLong(arr[0]);
       end[i]   = Long.parseLong(arr[1]);
       carrier[i] = ctmp;
       i++;
    }
    br.close();
    if (i != lines)
    {
      throw new RuntimeException(String.format(
          "boog in code, parsed only %d of %d lines", i, lines));
    }
    
    generationTime = System.currentTimeMillis();
    return new CcidIPv4Dump(generationTime, generationVersion, start, end,carrier);
  }

  private static int lineCounter(String input) throws IOException
  {
    BufferedReader br = new BufferedReader(new FileReader(input));
    int i=0;
    while ((br.readLine()) != null) {
       i++;
    }
    br.close();
    return i;
  }
  private static synchronized String getCachedCountry(String s) {
    String countryNamePtr = countryNameObjectCache.get(s);
    if (null == countryNamePtr) {
      countryNamePtr = s;
      countryNameObjectCache.put(countryNamePtr, countryNamePtr);
    }
    return countryNamePtr;
  }
  
  private static synchronized Carrier getCachedCarrier(Carrier c) {
    Carrier carrierPtr = carrierObjectCache.get(c);
    if (null == carrierPtr) {
      carrierObjectCache.put(c, c);
      carrierPtr = c;
    }
    return carrierPtr;
  }

  
}
