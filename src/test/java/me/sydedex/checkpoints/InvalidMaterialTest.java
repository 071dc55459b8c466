/*
 * Writes a config whose easy finish block names no real material, then boots. It checks that the
 * boot reports that path, the plug-in ends disabled, and its command is unknown.
 */
package me.sydedex.checkpoints;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A finish block that is no material shuts the plug-in down. */
class InvalidMaterialTest extends ServerTest {

    @Test
    void invalidFinishBlockDisablesThePlugin() throws Exception {
        config("settings:\n  easyFinishBlock: NO_SUCH_BLOCK\n");
        has(boot("1.15.2"), "[console] An error has found at path: settings.easyFinishBlock, Material is invalid!");
        assertFalse(console.server().plugin("Checkpoints").isEnabled());
        List<String> out = run("join Steve op", "Steve: /checkpoints");
        has(out, "[Steve] Unknown command. Type \"/help\" for help.");
    }
}
