/*
 * Holds nine device key codes, read once from the config's active-key array at indices 0 to 8 when
 * the interface is first used; keyToFlag compares against them.
 */
package unnamed;

interface KeyCodes {
    int keyUp = GameConfig.getInstance().getActiveKeys()[0];
    int keyDown = GameConfig.getInstance().getActiveKeys()[1];
    int keyLeft = GameConfig.getInstance().getActiveKeys()[2];
    int keyRight = GameConfig.getInstance().getActiveKeys()[3];
    int keyFire = GameConfig.getInstance().getActiveKeys()[4];
    int keyLeftSoft = GameConfig.getInstance().getActiveKeys()[5];
    int keyRightSoft = GameConfig.getInstance().getActiveKeys()[6];
    int keyAction8 = GameConfig.getInstance().getActiveKeys()[7];
    int keyAction9 = GameConfig.getInstance().getActiveKeys()[8];
}
