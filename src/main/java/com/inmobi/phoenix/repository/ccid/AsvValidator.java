package com.inmobi.phoenix.repository.ccid;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.inmobi.phoenix.entity.Carrier;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;

public class AsvValidator {

  private static int generationVersion;

  /**
   * 
   * command line jcommander options
   */
  private static class Opts {
    @Parameter(names = "-inputFile", description = "The ser formatter ccid input file", required = true)
    String inputFile;
    @Parameter(names = "-outputPath", description = "The java serialized output file", required = false)
    String outputPath = null;
    
    @Parameter(names = { "--help", "-h", "-help" }, help = true)
    boolean help;
    
  }

  public static void main(final String[] args) throws IOException, ClassNotFoundException {
    final Opts opts = new Opts();
    final JCommander commander = new JCommander(opts, args);
    if (opts.help) {
      commander.usage();
      System.exit(0); // NOPMD
    }
    build(opts.inputFile,opts.outputPath);
  }

  static synchronized void build(String input,String outputPath) throws IOException, ClassNotFoundException
  {
  
    FileInputStream fileIn = new FileInputStream(input);
    ObjectInputStream in = new ObjectInputStream(fileIn);
    generationVersion = in.readInt();
    CcidIPv4Dump dumpobj = (CcidIPv4Dump) in.readObject();
    in.close();
    String name =  "CCID";
    String outputFile;
    if (outputPath != null)
    {
      outputFile = outputPath+name+"_"+generationVersion+".asv";
    }
    else
    {
      outputFile = name+"_"+generationVersion+".asv";
    }
    File f = new File(outputFile);
    FileWriter fos = new FileWriter(f.getAbsoluteFile());
    BufferedWriter bw = new BufferedWriter(fos);
    long start[]=dumpobj.getStartAddresses();
    long end[]= dumpobj.getEndAddresses();
    Carrier  carrier[]=dumpobj.getCarrier();
    int len  =start.length;
    int  carrierId,countryId;
    String line;
    for(int i=0;i<len;i++)
    {
      carrierId = carrier[i].getCarrierId();
      countryId= carrier[i].getCountryId();
      // A carrier id derived from the country id is written back as 0
      if (carrierId == -countryId)
      {
        carrierId = 0;
      }
      line = String.valueOf(start[i])+String.valueOf('\u0001')+String.valueOf(end[i])+String.valueOf('\u0001')+String.valueOf(carrier[i].getCountryCode())+String.valueOf('\u0001')+String.valueOf(carrierId)+String.valueOf('\u0001')+String.valueOf(carrier[i].getCountryId())+String.valueOf('\u0001')+String.valueOf(carrier[i].getRegionId())+String.valueOf('\u0001')+String.valueOf(carrier[i].getCityId())+"\n";
      bw.write(line);
    }
    bw.close();
    fos.close();
  }

  }
