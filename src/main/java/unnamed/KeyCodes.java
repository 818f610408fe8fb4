package unnamed;

interface KeyCodes {
    int keyAction1 = GameConfig.getInstance().getActiveKeys()[0];
    int keyAction2 = GameConfig.getInstance().getActiveKeys()[1];
    int keyAction3 = GameConfig.getInstance().getActiveKeys()[2];
    int keyAction4 = GameConfig.getInstance().getActiveKeys()[3];
    int keyAction5 = GameConfig.getInstance().getActiveKeys()[4];
    int keyAction6 = GameConfig.getInstance().getActiveKeys()[5];
    int keyAction7 = GameConfig.getInstance().getActiveKeys()[6];
    int keyAction8 = GameConfig.getInstance().getActiveKeys()[7];
    int keyAction9 = GameConfig.getInstance().getActiveKeys()[8];
}
