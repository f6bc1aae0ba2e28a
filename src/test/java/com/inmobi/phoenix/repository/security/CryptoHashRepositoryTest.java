/*
 * Checks that the crypto hash repository, loaded from a key properties file written into a
 * temporary directory, signs text with the key picked by id and fails to load a key whose type it
 * does not accept.
 */
package com.inmobi.phoenix.repository.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.inmobi.phoenix.exception.InitializationException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoHashRepositoryTest {
  @TempDir
  Path dir;

  /**
   * Each call writes the given lines over the same keys.properties file and builds a fresh
   * repository from it, so tests can load several key sets in turn.
   */
  private CryptoHashRepository load(String... keyLines) throws Exception {
    Path keys = dir.resolve("keys.properties");
    Files.write(keys, List.of(keyLines));
    BaseConfiguration config = new BaseConfiguration();
    config.setProperty("keyfilename", keys.toString());
    CryptoHashRepository repository = new CryptoHashRepository();
    repository.init(Logger.getLogger("test"), config, "crypto");
    return repository;
  }

  @Test
  void signsByKeyId() throws Exception {
    // The key line lists the ids, and each id then needs its own type and value lines; ids 1 and 2
    // share a type but hold different secrets, so the last check isolates the secret.
    CryptoHashRepository repository = load("key=1,2", "key.1.type=HmacSha1Crc",
        "key.1.value=secret-one", "key.2.type=HmacSha1Crc", "key.2.value=secret-two");
    String signature = repository.query(1L).sign("click=5");
    assertEquals(signature, repository.query(1L).sign("click=5"));
    assertNotEquals(signature, repository.query(1L).sign("click=6"));
    assertNotEquals(signature, repository.query(2L).sign("click=5"));

    // Rot13 is not a type the repository accepts, so init throws instead of loading the key.
    assertThrows(InitializationException.class,
        () -> load("key=3", "key.3.type=Rot13", "key.3.value=x"));
  }
}
