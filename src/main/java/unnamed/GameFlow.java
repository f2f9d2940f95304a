package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameFlow {
    public static int dialogueStyle = 9;
    public static int faceType;
    public static String currentHeadName;

    public static NamedCount findEntryByName(String name) {
        int i = 0;
        while (i < GameState.mapInfos.length) {
            if (GameState.mapInfos[i] == null || !GameState.mapInfos[i].label.equals(name)) {
                i++;
            } else {
                return GameState.mapInfos[i];
            }
        }
        return null;
    }

    public static ItemType findRoleByName(String name) {
        int i = 0;
        while (i < GameState.itemTypes.length) {
            if (!GameState.itemTypes[i].name.equals(name)) {
                i++;
            } else {
                return GameState.itemTypes[i];
            }
        }
        return null;
    }

    public static ItemType findRoleByIndex(int index) {
        if (index < GameState.itemTypes.length) {
            return GameState.itemTypes[index];
        }
        return null;
    }

    public static Attribute getStoredEntry(String name) {
        return (Attribute)GameState.cache.get(name);
    }

    protected static Attribute lookupEntry(Script source, String name) {
        Attribute stored = GameFlow.getStoredEntry(name);
        if (stored != null) {
            return stored;
        }
        int i = 0;
        while (i < source.locals.size()) {
            if (((Attribute)source.locals.elementAt(i)).name.equals(name)) {
                return (Attribute)source.locals.elementAt(i);
            }
            ++i;
        }
        i = 0;
        while (i < source.globals.size()) {
            if (((Attribute)source.globals.elementAt(i)).name.equals(name)) {
                return (Attribute)source.globals.elementAt(i);
            }
            ++i;
        }
        return null;
    }

    public static Counter resolveEntry(Script source, String name) {
        Counter counter = GameFlow.lookupEntry(source, name);
        if (counter == null) {
            return GameFlow.findEntryByName(name);
        }
        return counter;
    }

    public static void enterShop() {
        GameState.pendingEvents.addElement(new Message("\u8fdb\u5165\u5546\u5e97\uff01", true));
    }

    // Replaces every [name] in the text with the value of the named entry
    public static String expandBrackets(Script source, String text) {
        if (text.indexOf(91) == -1) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        int i = text.indexOf(91);
        int close = 0;
        buffer.append(text.substring(0, i));
        int i2 = i + 1;
        while (i2 < text.length()) {
            if (text.charAt(i2) == ']') {
                close = i2;
                Counter entry = GameFlow.resolveEntry(source, text.substring(i + 1, close));
                buffer.append(entry == null ? text.substring(i, close + 1) : "" + entry.getValue());
            }
            if (text.charAt(i2) == '[') {
                i = i2;
                buffer.append(text.substring(close + 1, i));
            }
            ++i2;
        }
        buffer.append(text.substring(text.lastIndexOf(93) + 1));
        return buffer.toString();
    }

    public static void addMessage(String message, boolean needInput) {
        GameState.pendingEvents.addElement(new Message(message, needInput));
    }

    public static void paintAt(MapScreen level, int effect, int duration, int target) {
        level.setEffect(effect, duration, target);
    }

    // Color code characters are removed from the text; their colors and positions are kept aside
    private static void setDialogueText(Script source, String text, int width) {
        String str = GameFlow.expandBrackets(source, text);
        int len = str.length();
        int count = 0;
        int i = 0;
        while (i < len) {
            if (ColorCodes.indexOfCode(str.charAt(i)) != -1) {
                ++count;
            }
            ++i;
        }
        GameState.statValues = new int[count];
        GameState.statLimits = new int[count];
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int i2 = 0;
        while (i2 < len) {
            char ch;
            int colorIndex;
            if ((colorIndex = ColorCodes.indexOfCode(ch = str.charAt(i2))) != -1) {
                GameState.statValues[index] = ColorCodes.colors[colorIndex];
                GameState.statLimits[index] = i2 - index;
                ++index;
            } else {
                sb.append(ch);
            }
            ++i2;
        }
        GameState.recordNames = GameUtil.wrapText(GameState.smallFont, sb.toString(), width);
    }

    public static void showNpcDialog(Script source, int speaker, int mood, String text) {
        if (mood == 18) {
            mood = 23;
        } else if (mood == 19) {
            mood = 28;
        }
        GameFlow.faceType = mood;
        String headId = null;
        String displayText;
        if (text.lastIndexOf('[') != text.length() - 3 || !text.endsWith("]")) {
            displayText = text;
            GameFlow.dialogueStyle = 5;
        } else {
            displayText = text.substring(0, text.length() - 3);
            String code = text.substring(text.length() - 2, text.length() - 1);
            System.out.println(new StringBuffer().append(displayText).append(" ").append(code).toString());
            GameFlow.dialogueStyle = Integer.valueOf(code);
        }
        GameState.soundVolume = speaker;
        if (speaker > -1) {
            headId = GameState.itemEntries[speaker].description;
            GameFlow.currentHeadName = headId;
            System.out.println(new StringBuffer().append("   head ======================  ").append(headId).append(
                    "  face ==================  ").append(mood).append("  npcId ==================  ").append(speaker)
                    .toString());
            if (headId.equals("")) {
                if (Game.talkSprite != null) {
                    Game.talkSprite.release();
                    Game.talkSprite = null;
                }
                GameFlow.setDialogueText(source, displayText, GameState.screenWidth - (Game.talkX << 1));
            } else {
                if (Game.talkSprite != null) {
                    Game.talkSprite.release();
                    Game.talkSprite = null;
                }
                Game.talkSprite = new Sprite(new StringBuffer().append("/").append(headId).toString());
                Game.talkBoxes = Game.talkSprite.select(mood).getHitBoxes();
                GameFlow.setDialogueText(source, displayText, Game.talkBoxes[0].height);
            }
        }
        GameState.paused = true;
        Game.charsShown = 0;
        GameState.resetInput();
    }

    public static void openScene(Script source, String text, String name, String label) {
        GameFlow.setDialogueText(source, text, GameState.screenWidth - (Game.talkX << 1));
        GameState.playerName = name;
        GameState.deviceModel = label;
        GameState.vibrationEnabled = true;
        Game.charsShown = 0;
    }

    public static void showOptions(Script source, String text, String[] options) {
        boolean lacksPrefix = true;
        int i = 0;
        while (i < ColorCodes.colorCodes.length) {
            if (text.charAt(0) == ColorCodes.colorCodes[i]) {
                lacksPrefix = false;
                break;
            }
            ++i;
        }
        if (lacksPrefix) {
            text = new StringBuffer().append('D').append(text).toString();
        }
        GameFlow.setDialogueText(source, text, (GameState.screenWidth >> 2) * 3 - (Game.talkX << 1));
        GameState.slotNames = options;
        GameState.soundEnabled = true;
    }

    public static void runScript(Game game, Script source) {
        String background = source.getArg(0);
        if (!background.equals("")) {
            game.menuSprite = new Sprite(new StringBuffer().append("/").append(background).toString());
        }
        Script script = source;
        GameFlow.setDialogueText(script, script.getArg(1), GameState.screenWidth - (Game.talkX << 1));
        GameState.fullscreen = true;
        GameState.coins = 20;
        GameState.score = GameState.screenHeight;
    }

    public static void loadScene(String name) {
        Script cutscene = Cutscene.load(new StringBuffer().append("/").append(name).toString(),
                GameState.currentDialog, false);
        cutscene.autoRun = true;
        Cutscene.play(cutscene);
    }

    public static void moveActor(Actor obj, int target, int speed) {
        obj.lock(target, speed);
    }

    public static void addNpcEvent(MapScene level, int type, int tx, int ty, int ttl, int flag, boolean onceOnly,
            String script, int tag, boolean reset) {
        Actor npc = level.actors.findById(tag);
        Cutscene.load(script, npc, reset);
        if (GameConfig.debugMode) {
            System.out.println(new StringBuffer().append("find role ").append(npc.id).toString());
        }
        SceneTrigger trigger = new SceneTrigger(onceOnly, npc);
        trigger.script = script;
        trigger.area = new Bounds(type, tx, ty, ttl);
        trigger.repeatable = reset;
        trigger.type = flag;
        level.hotspots.addElement(trigger);
    }

    public static void playAnimation(Game game, String name, int index, int frame) {
        Cutscene.clear();
        game.mapScreen.level.loadMap(name, index, frame, false, true);
    }

    public static void loadGame(int slot) {
        GameSaver manager = Game.gameSaver;
        int slotId = slot;
        GameSaver manager2 = manager;
        SaveStore store = new SaveStore(new StringBuffer().append(
                GameState.savePrefix).append(slotId).toString());
        DataInputStream input = new DataInputStream(
                new ByteArrayInputStream(store.readRecord()));
        try {
            manager2.game.mapScreen.initHeroes();
            int count = input.readInt();
            int i = 0;
            while (i < count) {
                int index = input.readInt();
                GameState.mapInfos[index].setCount(input.readInt());
                ++i;
            }
            GameState.currentDialog.hp2 = input.readInt();
            GameState.currentDialog.maxHp = input.readInt();
            GameState.currentDialog.energy = input.readInt();
            GameState.currentDialog.maxEnergy = input.readInt();
            GameState.currentDialog.baseAttack = input.readInt();
            GameState.currentDialog.attackBoxA = input.readInt();
            GameState.currentDialog.attackBoxB = input.readInt();
            GameState.currentDialog.hitBoxA = input.readInt();
            GameState.currentDialog.hitBoxB = input.readInt();
            GameState.bestScore = input.readInt();
            GameState.lastSaveSlot = input.readInt();
            GameState.currentDialog.jumpForceA = input.readInt();
            GameState.currentDialog.jumpForceB = input.readInt();
            GameState.highScore = input.readInt();
            GameState.currentDialog.daoLevel = input.readInt();
            GameState.currentDialog.djLevel = input.readInt();
            Hero.weaponIndex = input.readInt();
            GameState.tickCount = input.readInt();
            GameState.lastKeyDown = input.readInt();
            GameState.lastKeyUp = input.readInt();
            GameState.selectedItem = input.readInt();
            GameState.menuIndex = input.readInt();
            GameState.subMenuIndex = input.readInt();
            GameState.dialogIndex = input.readInt();
            GameState.running = input.readBoolean();
            GameState.isAutoPlay = input.readBoolean();
            GameState.showHud = input.readBoolean();
            GameState.canLoad = input.readBoolean();
            GameState.isBoss = input.readBoolean();
            GameState.isDirty = input.readBoolean();
            i = 0;
            while (i < Game.instance.gameMenu.gemInstalled.length) {
                int j = 0;
                while (j < Game.instance.gameMenu.gemInstalled[i].length) {
                    Game.instance.gameMenu.gemInstalled[i][j] = input.readBoolean();
                    ++j;
                }
                ++i;
            }
            i = 0;
            while (i < Game.instance.gameMenu.geneType.length) {
                int j = 0;
                while (j < Game.instance.gameMenu.geneType[i].length) {
                    Game.instance.gameMenu.geneType[i][j] = input.readInt();
                    ++j;
                }
                ++i;
            }
            i = 0;
            while (i < Game.instance.gameMenu.geneLevel.length) {
                int j = 0;
                while (j < Game.instance.gameMenu.geneLevel[i].length) {
                    Game.instance.gameMenu.geneLevel[i][j] = input.readInt();
                    ++j;
                }
                ++i;
            }
            i = input.readInt();
            Game.instance.gameMenu.ownedItems = new int[i];
            int j = 0;
            while (j < i) {
                Game.instance.gameMenu.ownedItems[j] = input.readInt();
                ++j;
            }
            i = 0;
            while (i < Game.instance.gameMenu.itemCounts.length) {
                Game.instance.gameMenu.itemCounts[i] = input.readInt();
                ++i;
            }
            GameState.specialCount = Game.instance.gameMenu.itemCounts[6];
            i = 0;
            while (i < GameState.currentDialog.levels.length) {
                GameState.currentDialog.levels[i] = input.readInt();
                ++i;
            }
            i = 0;
            while (i < Game.instance.gameMenu.slotsLow.length) {
                Game.instance.gameMenu.slotsLow[i] = input.readInt();
                ++i;
            }
            i = 0;
            while (i < Game.instance.gameMenu.slotsHigh.length) {
                Game.instance.gameMenu.slotsHigh[i] = input.readInt();
                ++i;
            }
            i = 0;
            while (i < Game.slotStatus.length) {
                Game.slotStatus[i] = input.readInt();
                ++i;
            }
            i = 0;
            while (i < GameState.currentDialog.weaponOffset.length) {
                GameState.currentDialog.weaponOffset[i] = input.readInt();
                ++i;
            }
            i = input.readInt();
            System.out.println(new StringBuffer().append("loadgame  size ======   ").append(i).toString());
            GameState.cache.clear();
            j = 0;
            while (j < i) {
                String name = input.readUTF();
                int value = input.readInt();
                Attribute entry = new Attribute(name, value);
                GameState.cache.put(name, entry);
                ++j;
            }
            if (GameState.currentDialog.bossMode) {
                GameState.currentDialog.enterBossPhase();
            } else {
                GameState.currentDialog.resetState();
            }
            int j2 = 0;
            while (j2 < manager2.saveables.size()) {
                Saveable drawable = (Saveable)manager2.saveables.elementAt(j2);
                drawable.load(input);
                ++j2;
            }
            input.close();
        }
        catch (IOException e) {
        }
        GameState.debugMode = false;
    }

    public static void resetGameState(Game game, int slot) {
        Game.gameSaver.saveGame(-1);
    }

    public static StageScreen loadSceneFile(Game game, String path) {
        StageScreen stage = game.stageScreen;
        String filename = path;
        StageScreen stage2 = stage;
        if (!filename.endsWith(".scene")) {
            filename = new StringBuffer().append(filename).append(".scene").toString();
        }
        DataInputStream input = GameUtil.openResourceStream(new StringBuffer().append("/").append(filename).toString());
        try {
            stage2.maxPhase = input.readShort();
            String template = input.readUTF();
            if (template.equals("")) {
                stage2.stageType = 0;
                stage2.loadedOwnMap = false;
            } else {
                stage2.stageType = 1;
                if (!template.endsWith(".map")) {
                    template = new StringBuffer().append(template).append(".map").toString();
                }
                if (stage2.owner.mapScreen.level == null || !template.equals(stage2.owner.mapScreen.level.mapName)) {
                    stage2.transitionScreen = new MapScene(stage2.owner.mapScreen);
                    stage2.transitionScreen.loadMap(template, 0, 0, true, false);
                    stage2.loadedOwnMap = true;
                } else {
                    stage2.transitionScreen = stage2.owner.mapScreen.level;
                    stage2.loadedOwnMap = false;
                }
            }
            int i = input.readByte();
            Layer[] layers = new Layer[i];
            int backCount = 0;
            int midCount = 0;
            int frontCount = 0;
            int j = 0;
            while (j < i) {
                Layer layer = new Layer(j, stage2);
                layer.load(input);
                layers[j] = layer;
                if (layer.layer == 0) {
                    ++backCount;
                } else if (layer.layer == 1) {
                    ++midCount;
                } else {
                    ++frontCount;
                }
                ++j;
            }
            stage2.layers = layers;
            stage2.midSprites = new Layer[midCount];
            stage2.lowSprites = new Layer[backCount];
            stage2.highSprites = new Layer[frontCount];
            int midIdx = 0;
            int backIdx = 0;
            int frontIdx = 0;
            int k = 0;
            while (k < i) {
                if (layers[k].layer == 1) {
                    stage2.midSprites[midIdx] = layers[k];
                    ++midIdx;
                } else if (layers[k].layer == 0) {
                    stage2.lowSprites[backIdx] = layers[k];
                    ++backIdx;
                } else {
                    stage2.highSprites[frontIdx] = layers[k];
                    ++frontIdx;
                }
                ++k;
            }
            if (stage2.stageType == 1) {
                stage2.transitionScreen.addEntities(stage2.lowSprites, 0);
                stage2.transitionScreen.addEntities(stage2.midSprites, 1);
                stage2.transitionScreen.addEntities(stage2.highSprites, 2);
            }
            int npcCount = input.readByte();
            stage2.commands = new Command[npcCount];
            int m = 0;
            while (m < npcCount) {
                Command npc = null;
                switch (input.readByte()) {
                    case 0: {
                        npc = new DialogCommand();
                        npc.readFields(input);
                        break;
                    }
                    case 1: {
                        npc = new SettingsRecord();
                        npc.readFields(input);
                        break;
                    }
                }
                stage2.commands[m] = npc;
                ++m;
            }
            stage2.map = new MapData();
            stage2.map.load(input, stage2);
        }
        catch (Exception e) {
        }
        try {
            input.close();
        }
        catch (Exception e) {
        }
        stage = game.stageScreen;
        stage.running = true;
        stage.phaseTimer = 0;
        if (stage.loadedOwnMap) {
            stage.owner.setGameState(stage.owner.stageScreen, 0, true, true, true);
        } else {
            stage.owner.setGameState(stage.owner.stageScreen, -1, false, true, false);
        }
        GameConfig.tickMillis = 50;
        return game.stageScreen;
    }

    public static void todoLogB() {
        if (GameConfig.debugMode) {
            System.out.println("\u5c1a\u672a\u7f16\u5199");
        }
    }

    public static void todoLogC() {
        if (GameConfig.debugMode) {
            System.out.println("\u5c1a\u672a\u7f16\u5199");
        }
    }

    public static void shiftActor(Actor obj, int target, int speed) {
        obj.slideTo(target, speed);
    }

    public static void spawnNpc(MapScreen level, int refId, int tx, int ty) {
        MenuItem ref = GameState.loadDataEntry(refId);
        Enemy eny = new Enemy(GameState.currentDialog, level.directions, level.level, ref);
        eny.gridRow = ty;
        eny.visible = true;
        eny.setPosition(MapScene.tileSize * tx + (MapScene.tileSize >> 1),
                MapScene.tileSize * ty + (MapScene.tileSize >> 1));
        level.level.actors.add(eny);
        level.level.entityListDirty = true;
        GameState.spawnTimer++;
        System.out.println(new StringBuffer().append("  \u52a0\u8f7d =============================").append(
                GameState.spawnTimer).toString());
    }

    public static void endGame(Game game) {
        GameState.pendingEvents.addElement(new Message("\u6e38\u620f\u7ed3\u675f\uff01", true));
        game.setGameState(game.titleScreen, -1, true, true, true);
    }

    public static void finishGame(Game game) {
        GameState.pendingEvents.addElement(new Message("\u6e38\u620f\u5b8c\u6210\uff01", true));
        game.setGameState(game.titleScreen, -1, true, true, true);
    }

    public static void setCounterI(int value) {
        Game.speedLineTimer = value;
    }

    public static void setCounterJ(int limit, int value) {
        Game.waitFrames = limit;
        Game.tickCounter = 0;
    }

    public static void setCounterL(int strength, int direction) {
        Game.shakeFrames = strength << 1;
        Game.shakeDirection = (byte)direction;
    }

    public static void setCounterM(int duration, int colorA, int colorB) {
        Game.flashFrames = duration << 1;
        Game.flashColorA = colorA;
        Game.flashColorB = colorB;
    }

    public static void todoLogD() {
        if (GameConfig.debugMode) {
            System.out.println("\u5c1a\u672a\u7f16\u5199");
        }
    }

    public static void setFlag(Game game, boolean value) {
        game.setHudHidden(value);
    }

    public static void setFlagAlt(Game game, boolean value) {
        game.mapScreen.level.inFightMode = value;
    }

    public static void setScaledBounds(Game game, int left, int top, int right, int bottom) {
        game.leftTarget = left * GameState.screenWidth / 100;
        game.topTarget = top * GameState.screenHeight / 100;
        game.rightTarget = right * GameState.screenWidth / 100;
        game.bottomTarget = bottom * GameState.screenHeight / 100;
    }

    public static void setItemValue(Game game, int index, int value) {
        if (value > -1) {
            Actor npc = game.mapScreen.level.actors.findById(index);
            if (npc != null) {
                npc.playEffect(value);
            }
        }
    }

    public static void switchBackground(Game game, String name, int volume) {
        game.soundPlayer.stop();
        game.soundPlayer.release();
        game.soundPlayer = null;
        game.soundPlayer = new SoundPlayer(name, volume);
        game.soundPlayer.play();
    }

    public static void stopBackground(Game game) {
        if (game.soundPlayer != null) {
            game.soundPlayer.stop();
        }
    }

    public static void setSpriteFlag(Game game, int layer, int index, boolean value) {
        switch (layer) {
            case 0: {
                game.mapScreen.level.foregroundEntities[index].visible = value;
                break;
            }
            case 1: {
                game.mapScreen.level.midEntities[index].visible = value;
                break;
            }
            case 2: {
                game.mapScreen.level.backgroundEntities[index].visible = value;
            }
        }
    }

    public static AnimatedSprite createSprite(Game game, String filename, int loops, int x, int y, int layer,
            int anim) {
        AnimatedSprite sprite = new AnimatedSprite(filename, anim, loops);
        sprite.setPosition(x, y);
        game.mapScreen.level.addEntity(sprite, layer);
        return sprite;
    }

    public static OverlayAnimation findOrAddShape(String filename, String key, int loops, int x, int y, int action) {
        Sprite sprite = new Sprite(new StringBuffer().append(
                "/").append(filename).toString());
        int i = 0;
        while (i < GameState.overlays.size() && !key.equals("")) {
            OverlayAnimation shape = (OverlayAnimation)GameState.overlays.elementAt(i);
            if (key.equals(shape.name)) {
                shape.widgetX = x;
                shape.widgetY = y;
                shape.anim.setAnimation(action, loops);
                return shape;
            }
            ++i;
        }
        OverlayAnimation shape = new OverlayAnimation(sprite, x, y, action, loops);
        shape.name = key;
        GameState.overlays.addElement(shape);
        return shape;
    }

    public static void centerCamera(Game game, int o, int z) {
        int x = o - (GameState.screenWidth + MapScene.getTileWidth() >> 1);
        x = x - game.mapScreen.level.cameraX;
        GameState.cursorY = x;
        x = z - (GameState.screenHeight + MapScene.getDefaultTileSize() >> 1);
        x = x - game.mapScreen.level.cameraY;
        GameState.turnCount = x;
    }

    public static void setCameraOffset(Game game, int x, int y) {
        game.mapScreen.level.cameraX = x - (GameState.screenWidth >> 1);
        game.mapScreen.level.cameraY = y - (GameState.screenHeight >> 1);
        game.mapScreen.level.clampCamera();
    }
}
