/*
 * Static helpers that drive game flow by writing to the shared static state in GameState and Game.
 * Names resolve through one fixed chain: saved script variables first, then a script's locals and
 * globals, then the item table. expandBrackets uses that chain to fill [name] placeholders. The
 * dialogue setters then strip color codes and wrap the text into GameState.dialogueLines. loadGame
 * rebuilds hero, menu and script-variable state from one save record read in a fixed order, and
 * loadSceneFile parses a .scene resource into the StageScreen before switching to it. The
 * remaining methods set timers, camera targets, music, sprites and overlays.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameFlow {
    /**
     * Set by showNpcDialog on every call to the digit from a trailing [n] tag, or to 5 when the
     * text has no tag; it holds 9 until the first dialog.
     */
    public static int continueKey = 9;
    /**
     * Mood of the last NPC dialog, after showNpcDialog has remapped 18 to 23 and 19 to 28.
     */
    public static int faceType;
    /**
     * Description of the last speaking NPC, which showNpcDialog also uses as the portrait sprite
     * name; a negative speaker index leaves it unchanged.
     */
    public static String currentHeadName;

    /**
     * Linear scan of GameState.items that skips null slots and returns the first entry whose label
     * equals name, or null when none does.
     */
    public static NamedCount findEntryByName(String name) {
        int i = 0;
        while (i < GameState.items.length) {
            if (GameState.items[i] == null || !GameState.items[i].label.equals(name)) {
                i++;
            } else {
                return GameState.items[i];
            }
        }
        return null;
    }

    /**
     * Returns the first mission whose name matches, or null; unlike findEntryByName it does not
     * skip null slots, so every slot of GameState.missions must be filled.
     */
    public static ItemType findMissionByName(String name) {
        int i = 0;
        while (i < GameState.missions.length) {
            if (!GameState.missions[i].name.equals(name)) {
                i++;
            } else {
                return GameState.missions[i];
            }
        }
        return null;
    }

    /**
     * Only the upper bound is checked: an index at or past the end gives null, while a negative
     * index raises ArrayIndexOutOfBoundsException.
     */
    public static ItemType findMissionByIndex(int index) {
        if (index < GameState.missions.length) {
            return GameState.missions[index];
        }
        return null;
    }

    /**
     * Looks the name up in the saved script variables that loadGame rebuilds; the cast assumes
     * every stored value is an Attribute.
     */
    public static Attribute getStoredEntry(String name) {
        return (Attribute)GameState.scriptVariables.get(name);
    }

    protected static Attribute lookupEntry(Script source, String name) {
        // Saved variables are checked first, so a stored variable hides a script local or global
        // with the same name.
        Attribute stored = GameFlow.getStoredEntry(name);
        if (stored != null) {
            return stored;
        }
        // Locals are searched before globals, and within each list the first match wins.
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
        // Attributes take priority and the item table is the last fallback, so the full order is
        // stored variables, locals, globals, items; null means nothing matched.
        Counter counter = GameFlow.lookupEntry(source, name);
        if (counter == null) {
            return GameFlow.findEntryByName(name);
        }
        return counter;
    }

    /**
     * Only queues a fixed message that waits for input; no screen change happens here.
     */
    public static void enterShop() {
        GameState.pendingEvents.addElement(new Message("\u8fdb\u5165\u5546\u5e97\uff01", true));
    }

    // Replaces every [name] in the text with the value of the named entry
    public static String expandBrackets(Script source, String text) {
        // Text with no '[' is returned as is. Otherwise i tracks the latest '[' and close the
        // latest ']'. For "a[x]b[y]c", with x resolving to 3 and y to nothing: "a" is copied, x
        // becomes "3", "b" is copied at the second '[', "[y]" is kept as written, and "c" is the
        // tail, giving "a3b[y]c".
        if (text.indexOf('[') == -1) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        int i = text.indexOf('[');
        int close = 0;
        buffer.append(text.substring(0, i));
        int i2 = i + 1;
        while (i2 < text.length()) {
            if (text.charAt(i2) == ']') {
                close = i2;
                Counter entry = GameFlow.resolveEntry(source, text.substring(i + 1, close));
                // A name that resolves to nothing keeps its brackets in the output; a match is
                // written as its value converted to a string.
                buffer.append(entry == null ? text.substring(i, close + 1) : "" + entry.getValue());
            }
            if (text.charAt(i2) == '[') {
                i = i2;
                // Copies the plain text between the previous ']' and this '['.
                buffer.append(text.substring(close + 1, i));
            }
            ++i2;
        }
        // Appends everything after the last ']' in the text.
        buffer.append(text.substring(text.lastIndexOf(']') + 1));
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
        // Makes two passes over the expanded text. The first counts color codes to size
        // GameState.textColors and GameState.colorPositions; the second fills them and builds the
        // stripped text.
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
        GameState.textColors = new int[count];
        GameState.colorPositions = new int[count];
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int i2 = 0;
        while (i2 < len) {
            char ch;
            int colorIndex;
            if ((colorIndex = ColorCodes.indexOfCode(ch = str.charAt(i2))) != -1) {
                GameState.textColors[index] = ColorCodes.colors[colorIndex];
                // Positions refer to the stripped text, because index codes have been dropped so
                // far: with codes at raw positions 0 and 3, the second is recorded at 3 - 1 = 2.
                GameState.colorPositions[index] = i2 - index;
                ++index;
            } else {
                sb.append(ch);
            }
            ++i2;
        }
        // Only the stripped text is wrapped, using the small font, to the given width.
        GameState.dialogueLines = GameUtil.wrapText(GameState.smallFont, sb.toString(), width);
    }

    public static void showNpcDialog(Script source, int speaker, int mood, String text) {
        // Moods 18 and 19 are remapped to 23 and 28 before being stored and used to pick the
        // portrait frame; other values pass through.
        if (mood == 18) {
            mood = 23;
        } else if (mood == 19) {
            mood = 28;
        }
        GameFlow.faceType = mood;
        String headId = null;
        String displayText;
        // A tag is recognized only when the text ends in '[', one character and ']'. For
        // "Hello[7]" the shown text is "Hello" and continueKey becomes 7; a non-digit character
        // makes Integer.valueOf throw NumberFormatException.
        if (text.lastIndexOf('[') != text.length() - 3 || !text.endsWith("]")) {
            displayText = text;
            GameFlow.continueKey = 5;
        } else {
            displayText = text.substring(0, text.length() - 3);
            String code = text.substring(text.length() - 2, text.length() - 1);
            System.out.println(new StringBuffer().append(displayText).append(" ").append(code).toString());
            GameFlow.continueKey = Integer.valueOf(code);
        }
        GameState.speakerIndex = speaker;
        // With a negative speaker no portrait is loaded and setDialogueText is not called, so the
        // previously wrapped lines stay in GameState.dialogueLines while the dialog flag is still
        // set.
        if (speaker > -1) {
            headId = GameState.npcEntries[speaker].description;
            GameFlow.currentHeadName = headId;
            System.out.println(new StringBuffer().append("   head ======================  ").append(headId).append(
                    "  face ==================  ").append(mood).append("  npcId ==================  ").append(speaker)
                    .toString());
            // An empty description means no portrait: any old talk sprite is released and the text
            // spans the screen width minus talkX on each side.
            if (headId.equals("")) {
                if (Game.talkSprite != null) {
                    Game.talkSprite.release();
                    Game.talkSprite = null;
                }
                GameFlow.setDialogueText(source, displayText, GameState.screenWidth - (Game.talkX << 1));
            } else {
                // The previous portrait is released before the new one is loaded from "/" plus the
                // description.
                if (Game.talkSprite != null) {
                    Game.talkSprite.release();
                    Game.talkSprite = null;
                }
                Game.talkSprite = new Sprite(new StringBuffer().append("/").append(headId).toString());
                // The frame chosen by mood supplies the hit boxes, and the height of the first box
                // is passed as the wrap width.
                Game.talkBoxes = Game.talkSprite.select(mood).getHitBoxes();
                GameFlow.setDialogueText(source, displayText, Game.talkBoxes[0].height);
            }
        }
        // Resetting charsShown restarts the count of revealed characters, and resetInput clears
        // the input state.
        GameState.npcDialogShown = true;
        Game.charsShown = 0;
        GameState.resetInput();
    }

    public static void openScene(Script source, String text, String name, String label) {
        // Uses the same full-width wrap as an NPC dialog without a portrait; name and label fill
        // the left and right scene texts.
        GameFlow.setDialogueText(source, text, GameState.screenWidth - (Game.talkX << 1));
        GameState.sceneLeftText = name;
        GameState.sceneRightText = label;
        GameState.sceneTextShown = true;
        Game.charsShown = 0;
    }

    public static void showOptions(Script source, String text, String[] options) {
        // text.charAt(0) requires non-empty text. When the first character is not in
        // ColorCodes.colorCodes, 'D' is prepended so the text always opens with that character
        // before setDialogueText processes it.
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
        // Wraps to three quarters of the screen minus both margins: with screenWidth 240 and talkX
        // 10 that is 60 * 3 - 20 = 160.
        GameFlow.setDialogueText(source, text, (GameState.screenWidth >> 2) * 3 - (Game.talkX << 1));
        GameState.optionTexts = options;
        GameState.optionsShown = true;
    }

    public static void showScrollText(Game game, Script source) {
        // Argument 0 names the background sprite, and an empty name keeps the current menuSprite;
        // argument 1 is the text.
        String background = source.getArg(0);
        if (!background.equals("")) {
            game.menuSprite = new Sprite(new StringBuffer().append("/").append(background).toString());
        }
        GameFlow.setDialogueText(source, source.getArg(1), GameState.screenWidth - (Game.talkX << 1));
        GameState.scrollTextShown = true;
        // Scrolling starts 20 from the left, at screenHeight, the bottom edge of the screen.
        GameState.scrollTextX = 20;
        GameState.scrollTextY = GameState.screenHeight;
    }

    public static void startScript(String name) {
        // Loads "/" plus name bound to the hero, marks it autoRun and hands it to Cutscene.play at
        // once.
        Script cutscene = Cutscene.load(new StringBuffer().append("/").append(name).toString(),
                GameState.hero, false);
        cutscene.autoRun = true;
        Cutscene.play(cutscene);
    }

    public static void playActorAnimation(Actor obj, int animation, int loops) {
        obj.lock(animation, loops);
    }

    public static void addNpcEvent(MapScene level, int x, int y, int width, int height, int triggerType, boolean onceOnly,
            String script, int actorId, boolean repeatable) {
        // The result of Cutscene.load is not kept here; SceneTrigger.trigger loads the script
        // again from trigger.script when it fires.
        Actor npc = level.actors.findById(actorId);
        Cutscene.load(script, npc, repeatable);
        if (GameConfig.debugMode) {
            System.out.println(new StringBuffer().append("find role ").append(npc.id).toString());
        }
        // The trigger stores area, type and script and is appended to level.hotspots;
        // SceneTrigger.trigger decides by type whether it is removed after firing.
        SceneTrigger trigger = new SceneTrigger(onceOnly, npc);
        trigger.script = script;
        trigger.area = new Bounds(x, y, width, height);
        trigger.repeatable = repeatable;
        trigger.type = triggerType;
        level.hotspots.addElement(trigger);
    }

    public static void changeMap(Game game, String name, int tileX, int tileY) {
        // Pending cutscenes are cleared before the new map loads at the given tile.
        Cutscene.clear();
        game.mapScreen.level.loadMap(name, tileX, tileY, false, true);
    }

    public static void loadGame(int slot) {
        // Opens the record named GameState.savePrefix followed by the slot number.
        GameSaver manager = Game.gameSaver;
        SaveStore store = new SaveStore(new StringBuffer().append(
                GameState.savePrefix).append(slot).toString());
        DataInputStream input = new DataInputStream(
                new ByteArrayInputStream(store.readRecord()));
        try {
            // initHeroes runs before any read, so every hero field read below is set over its
            // result.
            manager.game.mapScreen.initHeroes();
            // The reads below define the record layout, and each value must be read in the order
            // it was written, so adding or reordering a read shifts everything after it. Item
            // counts come first: a count, then that many (index, count) pairs, where each index
            // must name a non-null slot in GameState.items.
            int count = input.readInt();
            int i = 0;
            while (i < count) {
                int index = input.readInt();
                GameState.items[index].setCount(input.readInt());
                ++i;
            }
            GameState.hero.hp2 = input.readInt();
            GameState.hero.maxHp = input.readInt();
            GameState.hero.energy = input.readInt();
            GameState.hero.maxEnergy = input.readInt();
            GameState.hero.baseAttack = input.readInt();
            GameState.hero.specialBonusA = input.readInt();
            GameState.hero.specialBonusB = input.readInt();
            GameState.hero.critBonusA = input.readInt();
            GameState.hero.critBonusB = input.readInt();
            GameState.bestScore = input.readInt();
            GameState.currentScore = input.readInt();
            GameState.hero.attackBonusA = input.readInt();
            GameState.hero.attackBonusB = input.readInt();
            GameState.highScore = input.readInt();
            GameState.hero.daoLevel = input.readInt();
            GameState.hero.djLevel = input.readInt();
            Hero.weaponIndex = input.readInt();
            GameState.tickCount = input.readInt();
            GameState.hpLevel = input.readInt();
            GameState.energyLevel = input.readInt();
            GameState.weapon0Level0 = input.readInt();
            GameState.weapon0Level1 = input.readInt();
            GameState.weapon1Level0 = input.readInt();
            GameState.weapon1Level1 = input.readInt();
            GameState.running = input.readBoolean();
            GameState.isAutoPlay = input.readBoolean();
            GameState.showHud = input.readBoolean();
            GameState.dao1Obtained = input.readBoolean();
            GameState.dao2Obtained = input.readBoolean();
            GameState.isDirty = input.readBoolean();
            i = 0;
            // Loop bounds come from the menu's existing arrays, not from the record, so their
            // sizes must match the ones used when saving.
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
            // ownedItems is the only menu array whose length is stored in the record and
            // reallocated here.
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
            // grenadeCount mirrors item count 6, so itemCounts needs at least seven entries.
            GameState.grenadeCount = Game.instance.gameMenu.itemCounts[6];
            i = 0;
            while (i < GameState.hero.levels.length) {
                GameState.hero.levels[i] = input.readInt();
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
            while (i < GameState.hero.weaponOffset.length) {
                GameState.hero.weaponOffset[i] = input.readInt();
                ++i;
            }
            // Script variables are replaced wholesale: the map is cleared, then rebuilt from a
            // count followed by (UTF name, int value) pairs.
            i = input.readInt();
            System.out.println(new StringBuffer().append("loadgame  size ======   ").append(i).toString());
            GameState.scriptVariables.clear();
            j = 0;
            while (j < i) {
                String name = input.readUTF();
                int value = input.readInt();
                Attribute entry = new Attribute(name, value);
                GameState.scriptVariables.put(name, entry);
                ++j;
            }
            // If bossMode is set after loading, the hero enters the boss phase; otherwise its
            // state is reset.
            if (GameState.hero.bossMode) {
                GameState.hero.enterBossPhase();
            } else {
                GameState.hero.resetState();
            }
            // Each registered saveable then reads its own section in list order, which must match
            // the order used when saving.
            int j2 = 0;
            while (j2 < manager.saveables.size()) {
                Drawable drawable = (Drawable)manager.saveables.elementAt(j2);
                drawable.load(input);
                ++j2;
            }
            input.close();
        }
        catch (IOException e) {
        }
        // Runs whether or not the reads succeeded; an IOException is swallowed, so fields read
        // before a failure keep their new values.
        GameState.rooftopScriptPlayed = false;
    }

    public static void saveCheckpoint(Game game, int slot) {
        // Saves through Game.gameSaver with slot -1.
        Game.gameSaver.saveGame(-1);
    }

    public static StageScreen loadSceneFile(Game game, String path) {
        StageScreen stage = game.stageScreen;
        String filename = path;
        // ".scene" is appended when missing, and the resource is opened from the root path.
        if (!filename.endsWith(".scene")) {
            filename = new StringBuffer().append(filename).append(".scene").toString();
        }
        DataInputStream input = GameUtil.openResourceStream(new StringBuffer().append("/").append(filename).toString());
        try {
            // Layout: a short phase count, a UTF map name, a byte layer count and the layers, a
            // byte command count and the commands, then the map data.
            stage.maxPhase = input.readShort();
            String template = input.readUTF();
            // An empty map name gives stageType 0 with no map; any other name gives stageType 1,
            // with ".map" appended when missing.
            if (template.equals("")) {
                stage.stageType = 0;
                stage.loadedOwnMap = false;
            } else {
                stage.stageType = 1;
                if (!template.endsWith(".map")) {
                    template = new StringBuffer().append(template).append(".map").toString();
                }
                // The current level is reused when its map has the same name. Otherwise a new
                // MapScene loads the map, and loadedOwnMap records this so it can later select the
                // state switch.
                if (stage.owner.mapScreen.level == null || !template.equals(stage.owner.mapScreen.level.mapName)) {
                    stage.transitionScreen = new MapScene(stage.owner.mapScreen);
                    stage.transitionScreen.loadMap(template, 0, 0, true, false);
                    stage.loadedOwnMap = true;
                } else {
                    stage.transitionScreen = stage.owner.mapScreen.level;
                    stage.loadedOwnMap = false;
                }
            }
            // The count is read as a signed byte.
            int i = input.readByte();
            Layer[] layers = new Layer[i];
            // Layers are bucketed by their layer field: 0 goes to low, 1 to mid, and any other
            // value to high. A first pass counts each bucket to size the arrays, and a second
            // fills them in file order.
            int backCount = 0;
            int midCount = 0;
            int frontCount = 0;
            int j = 0;
            while (j < i) {
                Layer layer = new Layer(j, stage);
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
            stage.layers = layers;
            stage.midSprites = new Layer[midCount];
            stage.lowSprites = new Layer[backCount];
            stage.highSprites = new Layer[frontCount];
            int midIdx = 0;
            int backIdx = 0;
            int frontIdx = 0;
            int k = 0;
            while (k < i) {
                if (layers[k].layer == 1) {
                    stage.midSprites[midIdx] = layers[k];
                    ++midIdx;
                } else if (layers[k].layer == 0) {
                    stage.lowSprites[backIdx] = layers[k];
                    ++backIdx;
                } else {
                    stage.highSprites[frontIdx] = layers[k];
                    ++frontIdx;
                }
                ++k;
            }
            // Only map-backed stages hand the three buckets to the map as entity layers 0, 1 and
            // 2.
            if (stage.stageType == 1) {
                stage.transitionScreen.addEntities(stage.lowSprites, 0);
                stage.transitionScreen.addEntities(stage.midSprites, 1);
                stage.transitionScreen.addEntities(stage.highSprites, 2);
            }
            int commandCount = input.readByte();
            stage.commands = new Command[commandCount];
            int m = 0;
            while (m < commandCount) {
                Command command = null;
                // Type byte 0 reads a DialogCommand and 1 a SettingsRecord; any other value leaves
                // the slot null and reads no fields.
                switch (input.readByte()) {
                    case 0: {
                        command = new DialogCommand();
                        command.readFields(input);
                        break;
                    }
                    case 1: {
                        command = new SettingsRecord();
                        command.readFields(input);
                        break;
                    }
                }
                stage.commands[m] = command;
                ++m;
            }
            stage.map = new MapData();
            stage.map.load(input, stage);
        }
        catch (Exception e) {
        }
        // Any exception during parsing is swallowed, so the stage still starts with whatever
        // fields were set; closing the stream is guarded separately.
        try {
            input.close();
        }
        catch (Exception e) {
        }
        // The stage is started with its phase timer at 0.
        stage.running = true;
        stage.phaseTimer = 0;
        // The arguments of the state switch depend on whether this scene loaded its own map.
        if (stage.loadedOwnMap) {
            stage.owner.setGameState(stage.owner.stageScreen, 0, true, true, true);
        } else {
            stage.owner.setGameState(stage.owner.stageScreen, -1, false, true, false);
        }
        // Sets GameConfig.tickMillis to 50 after the switch.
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

    public static void spawnEnemy(MapScreen level, int refId, int tx, int ty) {
        // Builds the enemy from the entry loaded for refId and places it at the center of tile
        // (tx, ty): with tileSize 16 and tx 3, x is 48 + 8 = 56.
        MenuItem ref = GameState.loadEnemyEntry(refId);
        Enemy eny = new Enemy(GameState.hero, level.directions, level.level, ref);
        eny.gridRow = ty;
        eny.visible = true;
        eny.setPosition(MapScene.tileSize * tx + (MapScene.tileSize >> 1),
                MapScene.tileSize * ty + (MapScene.tileSize >> 1));
        level.level.actors.add(eny);
        // Marks the actor list dirty after the enemy is added, and counts the enemy in
        // GameState.enemyCount.
        level.level.entityListDirty = true;
        GameState.enemyCount++;
        System.out.println(new StringBuffer().append("  \u52a0\u8f7d =============================").append(
                GameState.enemyCount).toString());
    }

    public static void endGame(Game game) {
        // Queues a fixed message and returns to the title screen; finishGame differs only in the
        // message.
        GameState.pendingEvents.addElement(new Message("\u6e38\u620f\u7ed3\u675f\uff01", true));
        game.setGameState(game.titleScreen, -1, true, true, true);
    }

    public static void finishGame(Game game) {
        GameState.pendingEvents.addElement(new Message("\u6e38\u620f\u5b8c\u6210\uff01", true));
        game.setGameState(game.titleScreen, -1, true, true, true);
    }

    public static void showSpeedLines(int value) {
        Game.speedLineTimer = value;
    }

    public static void startPause(int limit, int value) {
        // Sets the wait length and restarts the tick counter from 0.
        Game.waitFrames = limit;
        Game.tickCounter = 0;
    }

    public static void startShake(int strength, int direction) {
        // Shake length is twice strength, and direction is narrowed to a byte.
        Game.shakeFrames = strength << 1;
        Game.shakeDirection = (byte)direction;
    }

    public static void startFlash(int duration, int colorA, int colorB) {
        // Flash length is twice duration.
        Game.flashFrames = duration << 1;
        Game.flashColorA = colorA;
        Game.flashColorB = colorB;
    }

    public static void todoLogD() {
        if (GameConfig.debugMode) {
            System.out.println("\u5c1a\u672a\u7f16\u5199");
        }
    }

    public static void setHudHidden(Game game, boolean value) {
        game.setHudHidden(value);
    }

    public static void setFightMode(Game game, boolean value) {
        game.mapScreen.level.inFightMode = value;
    }

    public static void setScaledBounds(Game game, int left, int top, int right, int bottom) {
        // Arguments are percentages of the screen, multiplied before dividing: left 10 on a
        // 240-wide screen gives 24.
        game.leftTarget = left * GameState.screenWidth / 100;
        game.topTarget = top * GameState.screenHeight / 100;
        game.rightTarget = right * GameState.screenWidth / 100;
        game.bottomTarget = bottom * GameState.screenHeight / 100;
    }

    public static void playActorEffect(Game game, int index, int value) {
        // Negative effect values and unknown actor ids are ignored.
        if (value > -1) {
            Actor npc = game.mapScreen.level.actors.findById(index);
            if (npc != null) {
                npc.playEffect(value);
            }
        }
    }

    public static void switchMusic(Game game, String name, int volume) {
        // Unlike stopMusic, this requires an existing soundPlayer; the old player is stopped and
        // released before the new one is created and started.
        game.soundPlayer.stop();
        game.soundPlayer.release();
        game.soundPlayer = null;
        game.soundPlayer = new SoundPlayer(name, volume);
        game.soundPlayer.play();
    }

    public static void stopMusic(Game game) {
        if (game.soundPlayer != null) {
            game.soundPlayer.stop();
        }
    }

    public static void setEntityVisible(Game game, int layer, int index, boolean value) {
        // Layer 0 is foregroundEntities, 1 is midEntities and 2 is backgroundEntities; other
        // layers change nothing.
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
        // Positions the sprite, adds it to the current level at the given layer and returns it to
        // the caller for later changes.
        AnimatedSprite sprite = new AnimatedSprite(filename, anim, loops);
        sprite.setPosition(x, y);
        game.mapScreen.level.addEntity(sprite, layer);
        return sprite;
    }

    public static OverlayAnimation findOrAddShape(String filename, String key, int loops, int x, int y, int action) {
        // The sprite file is loaded before the search, even when an existing overlay is reused.
        Sprite sprite = new Sprite(new StringBuffer().append(
                "/").append(filename).toString());
        int i = 0;
        // An empty key never matches, so each call with one adds a new overlay. A matching overlay
        // is moved and its animation restarted with action and loops.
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

    public static void centerCamera(Game game, int targetX, int targetY) {
        // Stores the pan that would center the target, measured from the current camera; since +
        // binds before >>, half of screen width plus tile width is subtracted. With screenWidth
        // 240, tile width 16, targetX 300 and cameraX 100, cameraPanX is 300 - 128 - 100 = 72. Y
        // uses the default tile size.
        int x = targetX - (GameState.screenWidth + MapScene.getTileWidth() >> 1);
        x = x - game.mapScreen.level.cameraX;
        GameState.cameraPanX = x;
        x = targetY - (GameState.screenHeight + MapScene.getDefaultTileSize() >> 1);
        x = x - game.mapScreen.level.cameraY;
        GameState.cameraPanY = x;
    }

    public static void setCameraOffset(Game game, int x, int y) {
        // Places the camera so (x, y) sits at the screen center, then clamps: x 500 on a 240-wide
        // screen gives cameraX 380 before clamping.
        game.mapScreen.level.cameraX = x - (GameState.screenWidth >> 1);
        game.mapScreen.level.cameraY = y - (GameState.screenHeight >> 1);
        game.mapScreen.level.clampCamera();
    }
}
