/*
 * Checks the version text and the semantic-to-rstate conversion.
 */
package com.ericsson.ltng.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class VersionTest {

  @Test
  void versionTextCarriesTheRstateOfMavenVersion() {
    assertEquals("284.7.45 (R284H45)", Version.getLtngVersion());
  }

  @Test
  void rstatePadsBuildMapsMinorToLettersAndMarksSuffixes() {
    // Major 1 gives R1, minor 2 gives C, build 3 is padded to 03 and a suffix becomes -SNAPSHOT;
    // minor 25 gives AF.
    assertEquals("R1C03-SNAPSHOT", SemanticToRstateConverter.convertSemanticVersionToRstate("1.2.3-RC"));
    assertEquals("R2AF10", SemanticToRstateConverter.convertSemanticVersionToRstate("2.25.10"));
    // A version with only two parts throws.
    assertThrows(ArrayIndexOutOfBoundsException.class,
        () -> SemanticToRstateConverter.convertSemanticVersionToRstate("1.2"));
  }
}
