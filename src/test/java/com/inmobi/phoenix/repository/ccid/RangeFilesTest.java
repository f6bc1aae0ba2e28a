package com.inmobi.phoenix.repository.ccid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.inmobi.phoenix.batteries.data.RangeQuery;
import com.inmobi.phoenix.exception.InitializationException;
import com.inmobi.phoenix.repository.transcoder.TranscoderRepository;

import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.ConfigurationRuntimeException;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RangeFilesTest {
  private static final String SEP = "\u0001";

  @TempDir
  Path dir;

  @Test
  void asvTurnsIntoADumpAndBack() throws Exception {
    Path asv = dir.resolve("in.asv");
    Files.write(asv, List.of(String.join(SEP, "100", "199", "IN", "101", "94", "-", "0"),
        String.join(SEP, "300", "399", "US", "0", "1", "5", "7")));
    String out = dir.toString() + "/";
    AsvSerializer.main(new String[] {"-generationVersion", "62", "-inputFile", asv.toString(),
        "-outputPath", out});
    AsvValidator.main(new String[] {"-inputFile", out + "CCID_62.ser", "-outputPath", out});

    assertEquals(List.of(String.join(SEP, "100", "199", "IN", "101", "94", "0", "0"),
        String.join(SEP, "300", "399", "US", "0", "1", "5", "7")),
        Files.readAllLines(dir.resolve("CCID_62.asv")));
    try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(dir.resolve("CCID_62.ser")))) {
      in.readInt();
      assertEquals(2, ((CcidIPv4Dump) in.readObject()).getEntryCount());
    }
  }

  private TranscoderRepository transcoders(String... lines) throws Exception {
    Path file = dir.resolve("transcoders");
    Files.write(file, List.of(lines));
    BaseConfiguration config = new BaseConfiguration();
    config.setProperty("TranscoderFile", file.toString());
    config.setProperty("isUpdatable", "false");
    TranscoderRepository repository = new TranscoderRepository();
    repository.init(Logger.getLogger("test"), config, "transcoders");
    return repository;
  }

  @Test
  void transcoderRepositoryFindsTheRangeOfAnIp() throws Exception {
    TranscoderRepository repository = transcoders(String.join(SEP, "500", "600", "Opera Mini"),
        String.join(SEP, "100", "200", " Nokia Proxy "));
    assertEquals("Nokia Proxy", repository.queryUniqueResult(new RangeQuery(100)).getUserAgent());
    assertEquals("Opera Mini", repository.queryUniqueResult(new RangeQuery(600)).getUserAgent());
    assertNull(repository.queryUniqueResult(new RangeQuery(300)));
    assertNull(repository.queryUniqueResult(new RangeQuery(99)));
    assertEquals(2, repository.getEntityCount());

    assertThrows(ConfigurationRuntimeException.class, () -> transcoders("1" + SEP + "2"));
    assertThrows(InitializationException.class, () -> transcoders(String.join(SEP, "1", "x", "ua")));
  }
}
