/*
 * Checks that ScriptChecker.loadRules throws a ConversionException with
 * YJ_GARBAGE_CLEANUP_RULE_CORRUPTED both for a rules file that doesn't exist and for one holding a
 * malformed line.
 */
package com.amazon.conversion.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptCheckerTest {

    @TempDir
    Path dir;

    @Test
    void aMissingRulesFileOrABadRuleLineFailsTheLoad() throws Exception {
        // The second line is Categorize with nothing after it, unlike the first line, which names
        // latin.
        Path bad = Files.writeString(dir.resolve("bad.txt"), "Categorize latin\nCategorize\n");
        for (Path rules : new Path[] {dir.resolve("missing.txt"), bad}) {
            ConversionException e = assertThrows(ConversionException.class,
                    () -> ScriptChecker.loadRules(rules.toString()));
            assertEquals(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, e.getErrorCode());
        }
    }
}
