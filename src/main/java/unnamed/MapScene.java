/*
 * Loads a tile map from a binary resource into layered tile grids, a collision grid, three entity
 * layers, actors, hotspots, link zones and scrolling animations, then draws them each frame
 * relative to a camera and answers grid-based movement queries. loadMap reads the stream in one
 * fixed order: readMapData, then actors and hotspots, then zones, then animations. The static
 * tileSize, collisionGrid and the camera fields are shared by loading, drawing and every query.
 * clearImages drops images and sets needsReload, and reloadImages rebuilds them by replaying the
 * same image order that loading used. render draws the foreground layer first, then mid entities
 * with actors, then the background layer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 地图类
 */
public final class MapScene extends ImageCache implements Drawable
{

	/**
	 * Read from the map header; tiles is indexed [layer][row][col] and collisionGrid [row][col],
	 * so row counts come first in both.
	 */
	public int mapCols, mapRows;
	private int layerCount;
	private int viewWidth, viewHeight;
	private Image mapBuffer;
	private MapTile[][][] tiles;
	/**
	 * Static, so every instance and every caller of getTileWidth sees the value from the most
	 * recently loaded map, because readMapData overwrites it from the file header.
	 */
	public static int tileSize = 16;// 瓦片大小/地图的图片分割大小
	public MenuSlot[] sceneMarkers;
	public Mover mover;
	public int mapPixelWidth, mapPixelHeight;
	/**
	 * Elements are cast to SceneTrigger wherever they are read (activateHotspots and the verbose
	 * overlay in render).
	 */
	public Vector hotspots = new Vector(10, 10);// 地图触发点
	/**
	 * One code per tile; each movement query tests its own set of codes, such as 1, 5, 6 and 10
	 * for placement and 7 for side checks.
	 */
	public byte[][] collisionGrid;// 地图阻塞地
	public String mapName;// 地图名
	private String enterMessage;// 进入地图后显示的消息
	public MapScreen gameView;		// 遊戲畫面
	private SceneEntity[] triggers;// 触发器集合
	public SceneEntity[] foregroundEntities;// 最先绘制的物体层
	public SceneEntity[] midEntities;// 与角色一起绘制的物体层
	public SceneEntity[] backgroundEntities;// 最后绘制的物体层
	public SpriteList actors = new SpriteList();// 角色集合
	private Vector pendingHotspots = new Vector(4, 4);
	
	
	/**
	 * Filled during readMapData with foreground and mid animated sprites whose animation reports a
	 * trigger action for their index; emptied at the start of every loadMap.
	 */
	private Vector pendingTriggers = new Vector(8, 8);// 触发器
	/**
	 * Like pendingTriggers, but for animations that report a cached action; a sprite can sit in
	 * both lists.
	 */
	private Vector cachedTriggers = new Vector(8, 8);
	/**
	 * Parallel to triggers: entry i is the link region and triggers[i] is the sprite placed over
	 * the same rectangle.
	 */
	private LevelInfo[] zones;// 触发区域
	private SpriteEntry[] animations;// 滚动图片动画集合
	private int spareCounter = 0;
	/**
	 * Cursor into mapDataBytes[0]. loadMap and reloadImages both reset it to 0, so each pass reads
	 * the same slots in the same order: map images first, then ImageEffect images in foreground,
	 * mid, background order.
	 */
	private int imageIndex;
	/**
	 * Set by clearImages and cleared by reloadImages and loadMap, so reloadImages does work only
	 * after images were dropped.
	 */
	private boolean needsReload;// 需要重新加载
	private Image cityBackground;// 城市背景
	public Image shengjiangImage;// 升降梯图片
	public Sprite uiImages;
	public Sprite ajImages;
	public Sprite nlqImages;
	public Sprite uiImages2;
	public Sprite uiImages3;
	public Sprite ajImages2;
	public Sprite ajImages3;
	public Sprite ajImages4;
	public Sprite ajImages5;
	public Sprite ajImages6;
	public Sprite ajImages7;
	public Sprite ajImages8;
	public Sprite ajImages9;
	public Sprite ajImages10;
	public Sprite ajImages11;
	public Sprite ajImages12;
	public Sprite ajImages13;
	public Sprite levelEffect;
	public Sprite hud;
	public Sprite cursorSprite;
	public Sprite qteSprite;
	public Sprite uiSprite;
	public Sprite heroSprite;
	/**
	 * A fresh 1×512 buffer is created on each loadMap; every map image and ImageEffect image takes
	 * the next byte as the second argument to its loader.
	 */
	private byte[][] mapDataBytes;
	private String[] imageNames;// 地图图片集合
	public int cameraX, cameraY;// 相机坐标
	/**
	 * Visible tile range, recomputed from the camera by clampCamera and by the full render path.
	 */
	private int firstCol, firstRow;// 第一列/第一行
	/**
	 * Set by updateViewBounds to the view size rounded up past a whole tile.
	 */
	private int scrollMarginX, scrollMarginY;
	private int lastCol, lastRow;// 最后一列/最后一行
	public boolean inFightMode = false;// 戰鬥模式
	/**
	 * shakeX and shakeOffset are moved by render on a fixed set of map names and wrap back to the
	 * screen width.
	 */
	private int shakeX = 0;
	private int shakeStep = 16;
	private int shakeOffset = 0;
	private int shakeAmount = 100;
	/**
	 * While true, drawActors rebuilds entityDrawCache; add, remove and the mark methods set it.
	 */
	public boolean entityListDirty = true;
	private SceneEntity[] entityDrawCache;
	/**
	 * Number of valid entries at the front of entityDrawCache; drawMidEntities and drawActors
	 * reset it before filling.
	 */
	private int entityDrawCount;
	/**
	 * followHero moves the camera only while this is true and then clears it, so each call to
	 * loadMap or each external set causes one recentre.
	 */
	public boolean followHeroPending = true;
	public boolean foregroundDirty;
	public boolean backgroundDirty;
	/**
	 * swayX accumulates toward ±swayLimit in followHero by swaySpeeds[Hero.weaponIndex]; with
	 * index 0 it grows by 10 per call and reaches the limit of 80 after 8 calls.
	 */
	private int swayX = 0;
	private int swayY = 0;
	private int swayLimit = 80;
	private int[] swaySpeeds = { 10, 8 };
	/**
	 * Gives several fields their own Sprite built from the same resource paths; ajImages2,
	 * ajImages3, ajImages4, ajImages13, levelEffect, qteSprite, uiSprite and heroSprite are left
	 * null by this constructor.
	 */
	public MapScene(MapScreen gameView)
	{
		this.gameView = gameView;
		if (uiImages == null)
		{
			uiImages = new Sprite("/UI");
		}
		if (uiImages3 == null)
		{
			uiImages3 = new Sprite("/UI");

		}
		if (uiImages2 == null)
		{
			uiImages2 = new Sprite("/UI");
		}
		if (nlqImages == null)
		{
			nlqImages = new Sprite("/NLQ");
		}
		if (ajImages == null)
		{
			ajImages = new Sprite("/AJ");
		}
		if (ajImages5 == null)
		{
			ajImages5 = new Sprite("/AJ");
		}
		if (ajImages11 == null)
		{
			ajImages11 = new Sprite("/AJ");
		}
		if (ajImages6 == null)
		{
			ajImages6 = new Sprite("/AJ");
		}
		if (ajImages9 == null)
		{
			ajImages9 = new Sprite("/AJ");
		}
		if (ajImages8 == null)
		{
			ajImages8 = new Sprite("/AJ");
		}
		if (ajImages10 == null)
		{
			ajImages10 = new Sprite("/AJ");
		}
		if (ajImages7 == null)
		{
			ajImages7 = new Sprite("/AJ");
		}
		if (ajImages12 == null)
		{
			ajImages12 = new Sprite("/AJ");
		}
		if (hud == null)
		{
			hud = new Sprite("/UI");
		}
		if (cursorSprite == null)
		{
			cursorSprite = new Sprite("/AJ");
		}
	}
	
	// 清理地图
	public final void clearImages()
	{
		if (GameConfig.debugMode)
		{
			System.out.println("PMap.clear()");
		}
		// Drops the map buffer reference whether or not a map is loaded.
		mapBuffer = null;
		System.out.println("  buffer null=====================================  ");
		// tiles and the three entity arrays are built together by readMapData, so a non-null tiles
		// means the entity arrays exist too; before the first load the whole block is skipped.
		if (tiles != null)
		{
			for (int i = 0; i < tiles.length; i++)
			{
				for (int j = 0; j < tiles[i].length; j++)
				{
					for (int k = 0; k < tiles[i][j].length; k++)
					{
						if (tiles[i][j][k] != null)
						{
							// Only the image is dropped; the MapTile keeps its spriteId so
							// reloadImages can find the tile again.
							tiles[i][j][k].image = null;
						}
					}
				}
			}
			for (int i = 0; i < foregroundEntities.length; i++)
			{
				foregroundEntities[i].unloadResources();
			}
			for (int i = 0; i < midEntities.length; i++)
			{
				midEntities[i].unloadResources();
			}
			for (int i = 0; i < backgroundEntities.length; i++)
			{
				backgroundEntities[i].unloadResources();
			}
			// Walks the actor linked list through next until it reaches null.
			Actor actor = actors.head;
			while (actor != null)
			{
				actor.unloadResources();
				actor = actor.next;
			}
		}
		// Empties the inherited image cache that getImage serves ImageEffect images from.
		super.clear();
		// Tells reloadImages that a rebuild is needed.
		needsReload = true;
	}
	
	/**
	 * 清理地图
	 */
	public final void unloadMap()
	{
		// Images and entity resources are released first, while the arrays that reference them
		// still exist.
		clearImages();
		// collisionGrid and mapDataBytes are assumed present whenever tiles is, because
		// readMapData and loadMap create them together.
		if (tiles != null)
		{
			for (int i = 0; i < tiles.length; i++)
			{
				tiles[i] = null;
			}
			tiles = null;
			for (int i = 0; i < collisionGrid.length; i++)
			{
				collisionGrid[i] = null;
			}
			collisionGrid = null;
			triggers = null;
			foregroundEntities = null;
			midEntities = null;
			backgroundEntities = null;
			zones = null;
			animations = null;
			for (int i = 0; i < mapDataBytes.length; i++)
			{
				mapDataBytes[i] = null;
			}
			mapDataBytes = null;
		}
	}
	
	/**
	 * 重新加载图片
	 */
	public final void reloadImages()
	{
		// Reset before the early return, so the cursor always restarts from slot 0.
		imageIndex = 0;
		// Returns at once unless clearImages ran after the last load.
		if (!needsReload)
		{
			return;
		}
		if (GameConfig.debugMode)
		{
			System.out.println("=================map reload=================");
		}
		// 临时地图区块图片缓存
		Image[] mapImg = new Image[imageNames.length];
		// Running end index of each image's tiles in the combined tile array; for example, 64×32
		// and 32×32 images with 16-pixel tiles give 8 and 4 tiles, so tileEnds is {8, 12} and the
		// total is 12.
		int[] tileEnds = new int[imageNames.length];
		// 地图图片总瓦片数
		int mapImgsTileTotal = 0;
		// 加载地图区块
		for (int i = 0; i < mapImg.length; i++)
		{
			// Consumes map-image slots in the same order as readMapData, so the entity images read
			// later get the same slots as at load time.
			mapImg[i] = GameUtil.loadImageScaled(("/" + imageNames[i]), mapDataBytes[0][imageIndex++]);
			// 当前图片的瓦片数
			int tlen = (mapImg[i].getWidth() / tileSize * (mapImg[i].getHeight() / tileSize));
			// 累计到目前为止的瓦片数
			tileEnds[i] = (i == 0 ? tlen : (tileEnds[i - 1] + tlen));
			mapImgsTileTotal += tlen;
		}
		// One combined array so that a tile's spriteId indexes it directly across all source
		// images.
		Image[] tileImages = new Image[mapImgsTileTotal];
		// 重新计算区块位置
		for (int i = 0; i < tileEnds.length; i++)
		{
			// 每行瓦片数
			int widthC = (mapImg[i].getWidth() / tileSize);
			// 开始区块
			int start = (i == 0 ? 0 : tileEnds[i - 1]);
			// Within image i, local index begin - start is turned into column and row. In the {8,
			// 12} example, index 11 in a 2-tile-wide image is local 3, giving srcX 16 and srcY 16.
			int begin = start;
			while (begin < tileEnds[i])
			{
				// 瓦片在图片中的x坐标
				int srcX = (begin - start) % widthC * tileSize;
				// 瓦片在图片中的y坐标
				int srcY = (begin - start) / widthC * tileSize;
				// 切出瓦片
				tileImages[begin] = Image.createImage(mapImg[i], srcX, srcY, tileSize, tileSize, 0);
				begin++;
			}
		}
		for (int i = 0; i < tiles.length; i++)
		{
			for (int y = 0; y < tiles[i].length; y++)
			{
				for (int x = 0; x < tiles[i][y].length; x++)
				{
					// Tiles with a negative spriteId have no image and are left as they are.
					if (tiles[i][y][x] != null && tiles[i][y][x].spriteId >= 0)
					{
						tiles[i][y][x].image = tileImages[tiles[i][y][x].spriteId];
					}
				}
			}
		}
		updateViewBounds();
		// Clears only the temporary array; the cropped images stay referenced by the tiles.
		for (int i = 0; i < mapImgsTileTotal; i++)
		{
			tileImages[i] = null;
		}
		// ImageEffect images are fetched again through getImage, advancing imageIndex in
		// foreground, mid, background order. Reordering these loops would pair images with the
		// wrong mapDataBytes slots. Other entity types reload themselves.
		for (int i = 0; i < foregroundEntities.length; i++)
		{
			if (foregroundEntities[i] instanceof ImageEffect)
			{
				ImageEffect f = (ImageEffect) foregroundEntities[i];
				f.effectImage = getImage(f.effectName, mapDataBytes[0][imageIndex++]);
			}
			else
			{
				foregroundEntities[i].reloadResources();
			}
		}
		for (int i = 0; i < midEntities.length; i++)
		{
			if (midEntities[i] instanceof ImageEffect)
			{
				ImageEffect f = (ImageEffect) midEntities[i];
				f.effectImage = getImage(f.effectName, mapDataBytes[0][imageIndex++]);
			}
			else
			{
				midEntities[i].reloadResources();
			}
		}
		for (int i = 0; i < backgroundEntities.length; i++)
		{
			if (backgroundEntities[i] instanceof ImageEffect)
			{
				ImageEffect f = (ImageEffect) backgroundEntities[i];
				f.effectImage = getImage(f.effectName, mapDataBytes[0][imageIndex++]);
			}
			else
			{
				backgroundEntities[i].reloadResources();
			}
		}
		Actor c = actors.head;
		while (c != null)
		{
			c.reloadResources();
			c = c.next;
		}
		// Recomputes firstCol through lastRow now that tileSize and the view bounds are current.
		clampCamera();
		needsReload = false;
	}
	
	private void loadMapSettings(String mapname)
	{
		// Cleared first so maps outside the named cases end up with no markers.
		sceneMarkers = null;
		if (mapname.equals("shinei2.map"))
		{
			sceneMarkers = new MenuSlot[1];
			sceneMarkers[0] = new MenuSlot(0);
			// Keeps an already loaded image; loadMap nulls this field just before calling here, so
			// a fresh load always reads it again.
			if (shengjiangImage == null)
			{
				shengjiangImage = GameUtil.loadImage("/SN_shengjiangti.png");
			}
		}
		else if (mapname.equals("shinei3.map") || mapname.equals("shinei7.map"))
		{
			sceneMarkers = new MenuSlot[2];
			for (int k = 0; k < sceneMarkers.length; k++)
			{
				sceneMarkers[k] = new MenuSlot(k + 1);
			}
			if (shengjiangImage == null)
			{
				shengjiangImage = GameUtil.loadImage("/SN_shengjiangti.png");
			}
		}
		else
		{
			shengjiangImage = null;
		}
		// A Mover is created for one of the listed maps only while Game.clearedStages[6] is false;
		// in every other case mover is null.
		if (!Game.clearedStages[6])
		{
			if (mapname.equals("shinei7.map"))
			{
				mover = new Mover(0);
			}
			else if (mapname.equals("ditiezhan9.map"))
			{
				mover = new Mover(1);
			}
			else if (mapname.equals("pingmingqu6.map"))
			{
				mover = new Mover(2);
			}
			else if (mapname.equals("feixu7.map"))
			{
				mover = new Mover(3);
			}
			else if (mapname.equals("jidi7.map"))
			{
				mover = new Mover(4);
			}
			else
			{
				mover = null;
			}
		}
		else
		{
			mover = null;
		}
		// Both name groups load the same background image; every other map drops it.
		if (mapname.equals("chengshi1.map") || mapname.equals("chengshi2.map") || mapname.equals("chengshi3.map"))
		{
			if (cityBackground == null)
			{
				cityBackground = GameUtil.loadImage("/beijing.png");
			}
		}
		else if (mapname.equals("chengshi4.map") || mapname.equals("chengshiwuding1.map") || mapname.equals("chengshiwuding2.map"))
		{
			if (cityBackground == null)
			{
				cityBackground = GameUtil.loadImage("/beijing.png");
			}
		}
		else
		{
			cityBackground = null;
		}
	}
	
	/**
	 * 加载地图
	 * 
	 * @param mapName 地圖
	 * @param tx 出生点x(瓦片)
	 * @param ty 出生点y(瓦片)
	 * @param reload 重新加载
	 * @param bRun 是否触发入场事件
	 */
	public final void loadMap(String mapName, int tx, int ty, boolean reload, boolean bRun)
	{
		System.out.println(" ======= " + mapName);
		System.out.println(" ======= " + this.mapName);

		System.out.println("   bornX ======== "+tx+"  bornY =========== "+ty);
		// Chooses a random loading tip in the range 0 to tips.length - 1.
		GameState.tipIndex = (GameUtil.randomRange(0, Game.tips.length - 1));
		GameState.startTileX = tx;
		GameState.startTileY = ty;
		// loadProgress and loadTarget decide how many repaint-and-sleep rounds each pumpEvents
		// call makes; loadTarget rises by 10 at each stage.
		Game.loadProgress = 0;
		Game.loadTarget = 10;
		// Repaints once so the loading screen appears before the slow work starts.
		gameView.game.repaintCanvas();
		imageIndex = 0;

		// Adds the extension when it is missing, so "town1" and "town1.map" open the same
		// resource.
		if (!mapName.endsWith(".map"))
		{
			mapName = mapName + ".map";
		}
		this.mapName = mapName;
		System.out.println("mapName = " + "/" + mapName);
		// Opened before the old map is unloaded; all reads below come from this stream.
		DataInputStream din = GameUtil.openResourceStream(("/" + mapName));
		Cutscene.reset();
		pumpEvents();
		Game.loadTarget = 20;
		
		// Clears the old map's arrays and images before new ones are read in.
		unloadMap();
		// The images are about to be loaded fresh, so no reload should be pending.
		needsReload = false;
		actors.clear();
		pendingHotspots.removeAllElements();
		pendingTriggers.removeAllElements();
		cachedTriggers.removeAllElements();
		Game.loadTarget = 30;
		hotspots.removeAllElements();
		actors.clear();
		if (cityBackground != null)
			cityBackground = null;
		if (shengjiangImage != null)
			shengjiangImage = null;
		Game.loadTarget = 40;
		// Fresh slot buffer; a map with more than 512 images in total would run the cursor past
		// its end.
		mapDataBytes = new byte[1][512];
		pumpEvents();
		try
		{
			Game.loadTarget = 50;
			readMapData(din);
			Game.loadTarget = 60;
			pumpEvents();
			boolean heroPlaced;
			// Reload keeps the current actors and hotspots. Each actor record is skipped as 14
			// bytes (three ints and two bytes, matching readActors), and heroPlaced is true so the
			// hero is not moved to the spawn tile.
			if (reload)
			{
				heroPlaced = true;
				int actorCount = din.readInt();
				din.skip(actorCount * 14);// 每個角色14個字節
				skipHotspots(din);
			}
			else
			{
				// Fresh load: creates actors and hotspots from the file, and entry hotspots only
				// when bRun is set.
				heroPlaced = readActors(din);
				readHotspots(din, bRun);
			}
			pumpEvents();
			Game.loadTarget = 70;
			pumpEvents();
			// 读取触发区域
			byte trigLen = din.readByte();
			if (GameConfig.debugMode)
				System.out.println(trigLen);
			zones = new LevelInfo[trigLen];
			triggers = new SceneEntity[trigLen];
			for (int i = 0; i < trigLen; i++)
			{
				zones[i] = new LevelInfo();
				zones[i].targetMap = din.readUTF();
				zones[i].width = din.readShort();
				// A stored width or height of 0 becomes 16 pixels.
				zones[i].width = (zones[i].width == 0 ? 16 : zones[i].width);
				zones[i].x = din.readShort();
				zones[i].height = din.readShort();
				zones[i].height = (zones[i].height == 0 ? 16 : zones[i].height);
				zones[i].y = din.readShort();
				zones[i].targetTileX = din.readInt();
				zones[i].targetTileY = din.readInt();
				// Each zone also gets an animated link sprite over the same rectangle, held at the
				// same index in triggers.
				AnimatedSprite linkSprite = new AnimatedSprite();
				linkSprite.left = zones[i].x;
				linkSprite.top = zones[i].y;
				linkSprite.width = zones[i].width;
				linkSprite.height = zones[i].height;
				linkSprite.animation = new Sprite("/" + GameConfig.mapLinkName);
				linkSprite.resourcePath = linkSprite.animation.data.path;
				linkSprite.animationId = 0;
				triggers[i] = linkSprite;
			}
			pumpEvents();
			this.readAnimations(din);
			Game.loadTarget = 80;
			// Applied after the stream is read, because it tests the normalised mapName.
			loadMapSettings(mapName);
			// No actor record matched the current hero, so the heroes go to the spawn tile; tx 5
			// with tileSize 16 puts them at x 80.
			if (!heroPlaced)
			{
				gameView.moveHeroes(tx * tileSize, ty * tileSize);
			}
			pumpEvents();
			gameView.reloadHeroSprites();
			pumpEvents();
			// Sized for the most entries drawMidEntities and drawActors can write: every mid
			// entity plus every actor.
			entityDrawCache = new SceneEntity[actors.count + midEntities.length];
			entityListDirty = true;
			pumpEvents();
			updateViewBounds();
			pumpEvents();
			Game.loadTarget = 90;
			// Only a fresh load recentres the camera; a reload keeps the current camera.
			if (!reload)
			{
				followHeroPending = true;
				followHero();
			}
			pumpEvents();
			Game.loadTarget = 100;
			pumpEvents();
			if (!reload)
			{
				// The flags passed to setGameState depend on whether this view was the previous
				// state.
				if (gameView.equals(gameView.game.previousState))
				{
					gameView.game.setGameState(gameView, 0, false, false, false);
				}
				else
				{
					gameView.game.setGameState(gameView, 0, true, true, true);
				}
			}
			// Entry events run last, after the camera and game state are set.
			if (bRun)
			{
				activateHotspots();
			}
		}
		catch (IOException e)
		{
		}
		try
		{
			din.close();
		}
		catch (IOException e)
		{
		}

		// Queued after loading so it appears once the new map is in place.
		if (enterMessage != null && !enterMessage.equals(""))
		{
			GameState.pendingEvents.addElement(new Message(enterMessage, false));
		}
		needsReload = false;
	}

	/**
	 * Makes one repaint and a 10 ms sleep per step of 10 from loadProgress up to loadTarget; with
	 * loadProgress still 0 and loadTarget 60, that is six rounds.
	 */
	private void pumpEvents() {
		for (int i = Game.loadProgress; i < Game.loadTarget; i += 10) {
			gameView.game.repaintCanvas();
			try {
				Thread.sleep(10L);
			} catch (InterruptedException localInterruptedException) {
			}
		}
	}

	/**
	 * Fires only type 1 hotspots, the same type readHotspots leaves out when entry events are not
	 * wanted.
	 */
	private void activateHotspots() {
		for (int i = 0; i < hotspots.size(); i++) {
			SceneTrigger hotSpot = (SceneTrigger) hotspots.elementAt(i);
			if (hotSpot.type == 1) {
				hotSpot.trigger(gameView);
			}
		}
	}

	/**
	 * Each record holds a UTF image name, frameIndex and x as shorts, y and width as single signed
	 * bytes (-128 to 127), and a visible flag that picks the drawing pass in drawAnimations. The
	 * int after the list is read and discarded.
	 */
	private void readAnimations(DataInputStream din) throws IOException {
		byte playLen = din.readByte();
		animations = new SpriteEntry[playLen];
		for (int i = 0; i < playLen; i++) {
			animations[i] = new SpriteEntry(this);
			animations[i].name = din.readUTF();
			animations[i].image = GameUtil
					.loadImage("/" + animations[i].name);
			animations[i].frameIndex = din.readShort();
			animations[i].x = din.readShort();
			animations[i].y = din.readByte();
			animations[i].width = din.readByte();
			animations[i].visible = din.readBoolean();
		}
		din.readInt();
	}

	/**
	 * Consumes exactly the bytes readHotspots reads, without creating events: 9 bytes for four
	 * shorts and the type byte, and 2 for ownerId.
	 */
	private static void skipHotspots(DataInputStream din) throws IOException {
		int count = din.readInt();
		for (int i = 0; i < count; i++) {
			din.skip(9L);
			boolean onceOnly = din.readBoolean();
			String script = din.readUTF();
			din.skip(2L);
			boolean repeatable = din.readBoolean();
		}
	}

	private void readHotspots(DataInputStream din, boolean withEntryEvents)
			throws IOException {
		int count = din.readInt();
		for (int i = 0; i < count; i++) {
			short areaX = din.readShort();
			short areaY = din.readShort();
			short areaWidth = din.readShort();
			short areaHeight = din.readShort();
			byte type = din.readByte();
			boolean onceOnly = din.readBoolean();
			String script = "/" + din.readUTF();
			short ownerId = din.readShort();
			boolean repeatable = din.readBoolean();
			// Type 1 records are added only when entry events are wanted; every other type is
			// always added.
			if ((withEntryEvents) || (type != 1)) {
				GameFlow.addNpcEvent(this, areaX, areaY,
						areaWidth, areaHeight, type, onceOnly,
						script, ownerId, repeatable);
			}
		}
	}

	private boolean readActors(DataInputStream din) throws IOException {
		boolean heroPlaced = false;
		// The hero list is refreshed before records are matched against getCurrentHero.
		gameView.refreshHeroes(actors);
		int actorNum = din.readInt();
		for (int i = 0; i < actorNum; i++) {
			int px = din.readInt();
			int py = din.readInt();
			int id = din.readInt();
			byte t = din.readByte();
			byte direction = din.readByte();
			Actor actor;
			// A record whose id equals the current hero's id repositions that hero instead of
			// creating a new Actor; every other id gets a new Actor appended to actors.
			if (id == gameView.getCurrentHero().id) {
				actor = gameView.getCurrentHero();
				gameView.moveHeroes(px, py);
				heroPlaced = true;
				if (GameConfig.debugMode) {
					System.out.println("hero load at " + px + " " + py);
				}
			} else {
				actor = new Actor(id, gameView.getCurrentHero(), gameView.directions,
						this);
				actors.add(actor);
			}
			// Position, mode and facing are applied to both the reused hero and the new actors.
			actor.setPosition(px, py);
			actor.setMode(t);
			actor.turn(direction);
		}
		return heroPlaced;
	}

	private void readMapData(DataInputStream in) throws IOException {
		if (imageNames == null)
			System.out
					.println("    =============================||||||||||");
		if (in == null)
			System.out
					.println("    =============================**************");
		// The count is a signed byte, so at most 127 image names can be listed.
		imageNames = new String[(in.readByte())];
		if (imageNames != null)
			System.out.println("1111111111111++++++++++++"
					+ imageNames.length);
		for (int i = 0; i < imageNames.length; i++) {
			imageNames[i] = in.readUTF();
		}
		enterMessage = in.readUTF();
		int tw = in.readInt();
		int th = in.readInt();
		tileSize = tw;
		// tileSize ends up as the stored tile height; cropping below uses it for both dimensions.
		tileSize = th;
		Image[] mapImg = new Image[imageNames.length];
		int[] tileEnds = new int[imageNames.length];
		int tileTotal = 0;
		for (int i = 0; i < mapImg.length; i++) {
			mapImg[i] = GameUtil.loadImageScaled(new StringBuffer()
					.append("/").append(imageNames[i])
					.append(".png").toString(),
					mapDataBytes[0][imageIndex++]);
			System.out.println("mapImg[" + i + "] === " + mapImg[i]);
			tileTotal += mapImg[i].getWidth() / tw * (mapImg[i].getHeight() / th);
			tileEnds[i] = tileTotal;
		}
		mapCols = in.readInt();
		mapRows = in.readInt();
		layerCount = in.readByte();
		// Map size in pixels; 40 columns of 16-pixel tiles give 640.
		mapPixelWidth = tileSize * mapCols;
		mapPixelHeight = tileSize * mapRows;
		viewWidth = GameState.screenWidth;
		viewHeight = GameState.screenHeight;
		// Cells stay null unless the file gives a non-negative tile id.
		tiles = new MapTile[ layerCount][ mapRows][ mapCols];
		Image[] tileImages = new Image[ tileTotal];
		for (int i = 0; i < tileEnds.length; i++) {
			int tilesPerRow = mapImg[i].getWidth() / tileSize;
			int start = (i == 0 ? 0 : tileEnds[i - 1]);
			int startLength = start;
			while (startLength < tileEnds[i]) {
				int srcX = (startLength - start) % tilesPerRow * tileSize;
				int srcY = (startLength - start) / tilesPerRow * tileSize;
				tileImages[startLength] = Image.createImage(mapImg[i], srcX,
						srcY, tileSize, tileSize, 0);
				startLength++;
			}
		}
		// Tile ids are stored column by column within each layer: x is the outer loop and y the
		// inner one. The transform and collision sections below use the same order.
		for (int k = 0; k < layerCount; k++) {
			for (int i = 0; i < mapCols; i++) {
				for (int j = 0; j < mapRows; j++) {
					int tileId = in.readInt();
					if (tileId >= 0) {
						tiles[ k][ j][ i] = new MapTile(
								tileImages[tileId], tileId);
					}
				}
			}
		}
		// Only the temporary array is cleared; the tiles keep their images.
		for (int i = 0; i < tileTotal; i++) {
			tileImages[i] = null;
		}
		for (int k = 0; k < layerCount; k++) {
			for (int x = 0; x < mapCols; x++) {
				for (int y = 0; y < mapRows; y++) {
					// One transform byte is read for every cell, even when the cell has no tile,
					// so the stream stays aligned.
					byte frame = in.readByte();
					if (tiles[k][y][x] != null) {
						tiles[k][y][x].setTransform(frame);
					}
				}
			}
		}
		collisionGrid = new byte[(mapRows)][(mapCols)];
		for (int x = 0; x < mapCols; x++) {
			for (int y = 0; y < mapRows; y++) {
				collisionGrid[y][x] = in.readByte();
			}
		}
		// The enemy block is optional; it is skipped when the flag is false.
		boolean hasNpcs = in.readBoolean();
		if (hasNpcs) {
			int npcCount = in.readInt();
			for (int i = 0; i < npcCount; i++) {
				int id = in.readInt();
				int x = in.readInt();
				int y = in.readInt();
				GameFlow.spawnEnemy(gameView, id, x, y);
				System.out.println("  id >>>>>>>>>>>>>>>>>>>>> " + id);
			}
		}
		// Foreground record: a sprite flag, then either an animation index and name or a transform
		// byte and image name, then left, top, width and height as ints and two shorts. The second
		// short is the one left in baseline.
		int tile_foreground_num = in.readInt(); // 前景数量
		foregroundEntities = new SceneEntity[(tile_foreground_num)];
		for (int i = 0; i < tile_foreground_num; i++) {
			boolean isSprite = in.readBoolean();
			SceneEntity currentSprite = null;
			AnimatedSprite s2 = null;
			ImageEffect cur = null;
			if (isSprite) {
				int index = in.readInt();
				String animName = in.readUTF();
				s2 = new AnimatedSprite();
				s2.setAnimation(animName, index);
				if (s2.animation.isTriggerAction(index)) {
					pendingTriggers.addElement(s2);
				}
				if (s2.animation.isCachedAction(index)) {
					cachedTriggers.addElement(s2);
				}
				currentSprite = s2;
			} else {
				cur = new ImageEffect();
				cur.transform = in.readByte();
				cur.effectName = in.readUTF();
				// Takes the next mapDataBytes slot; reloadImages replays these slots in this same
				// layer order.
				cur.effectImage = getImage(cur.effectName,
						mapDataBytes[0][imageIndex++]);
				currentSprite = cur;
			}
			// id is the entity's position within its own layer, so ids repeat across layers.
			currentSprite.id = i;
			currentSprite.left = in.readInt();
			currentSprite.top = in.readInt();
			currentSprite.width = in.readInt();
			currentSprite.height = in.readInt();
			currentSprite.baseline = in.readShort();
			currentSprite.baseline = in.readShort();

			foregroundEntities[i] = currentSprite;
		}
		int tile_midground_num = in.readInt(); // 中景数量
		midEntities = new SceneEntity[(tile_midground_num)];
		for (int i = 0; i < tile_midground_num; i++) {
			boolean isSprite = in.readBoolean(); // 是否是动画,否则为图片
			SceneEntity currentSprite = null;
			AnimatedSprite s2 = null;
			ImageEffect cur = null;
			if (isSprite) {
				int index = in.readInt();
				String animName = in.readUTF();
				s2 = new AnimatedSprite();
				s2.setAnimation(animName, index);
				if (s2.animation.isTriggerAction(index)) {
					pendingTriggers.addElement(s2);
				}
				if (s2.animation.isCachedAction(index)) {
					cachedTriggers.addElement(s2);
				}
				currentSprite = s2;
			} else {
				cur = new ImageEffect();
				cur.transform = in.readByte();
				cur.effectName = in.readUTF();
				cur.effectImage = getImage(cur.effectName,
						mapDataBytes[0][imageIndex++]);
				currentSprite = cur;
			}
			currentSprite.id = i;
			currentSprite.left = in.readInt();
			currentSprite.top = in.readInt();
			currentSprite.width = in.readInt();
			currentSprite.height = in.readInt();
			currentSprite.baseline = in.readShort();
			currentSprite.baseline = in.readShort();

			midEntities[i] = currentSprite;
		}
		// Background sprites are not checked for trigger or cached actions, unlike the other two
		// layers.
		int backgroundNum = in.readInt(); // 背景数量
		backgroundEntities = new SceneEntity[(backgroundNum)];
		for (int i = 0; i < backgroundNum; i++) {
			boolean isSprite = in.readBoolean(); // 是否是动画,否则为图片
			SceneEntity currentSprite = null;
			AnimatedSprite s2 = null;
			ImageEffect cur = null;
			if (isSprite) {
				int index = in.readInt();
				String animName = in.readUTF();
				s2 = new AnimatedSprite();
				s2.setAnimation(animName, index);
				currentSprite = s2;
			} else {
				cur = new ImageEffect();
				cur.transform = in.readByte();
				cur.effectName = in.readUTF();
				cur.effectImage = getImage(cur.effectName,
						mapDataBytes[0][imageIndex++]);
				currentSprite = cur;
			}
			currentSprite.id = i;
			currentSprite.left = in.readInt();
			currentSprite.top = in.readInt();
			currentSprite.width = in.readInt();
			currentSprite.height = in.readInt();
			currentSprite.baseline = in.readShort();
			currentSprite.baseline = in.readShort();

			backgroundEntities[i] = currentSprite;
		}
	}

	/**
	 * Exchange sort by getBottom in ascending order, O(n²). Callers pass the array that was just
	 * stored in the field, so the layer is sorted in place.
	 */
	private static void sortEntities(SceneEntity[] entities) {
		for (int i = 0; i < entities.length; i++) {
			for (int j = i + 1; j < entities.length; j++) {
				SceneEntity one = entities[i];
				SceneEntity other = entities[j];
				if (one.getBottom() > other.getBottom()) {
					entities[i] = other;
					entities[j] = one;
				}
			}
		}
	}

	/**
	 * 添加物體
	 * 
	 * @param entities
	 * @param index
	 */
	public final void addEntities(SceneEntity[] entities, int index)
	{
		// Index 0, 1 and 2 select the foreground, mid and background layer; any other index leaves
		// map null, and map.length then throws.
		SceneEntity[] map = null;
		switch (index)
		{
			case 0:
				map = foregroundEntities;
				break;
			case 1:
				map = midEntities;
				System.out.println(new StringBuffer().append("before insert ").append(midEntities.length).toString());
				break;
			case 2:
				map = backgroundEntities;
				break;
		}
		Vector merged = new Vector(map.length + entities.length);
		for (int i = 0; i < map.length; i++)
		{
			merged.addElement(map[i]);
		}
		for (int i = 0; i < entities.length; i++)
		{
			merged.addElement(entities[i]);
		}
		SceneEntity[] temp = new SceneEntity[merged.size()];
		merged.copyInto(temp);
		switch (index)
		{
			case 0:
				foregroundEntities = temp;
				break;
			case 1:
				midEntities = temp;
				System.out.println(new StringBuffer().append("after insert ").append(midEntities.length).toString());
				// The cache size depends on midEntities.length, so it is reallocated and marked
				// for rebuild.
				entityDrawCache = new SceneEntity[actors.count + midEntities.length];
				entityListDirty = true;
				break;
			case 2:
				backgroundEntities = temp;
				break;
		}
		// temp is now the layer array itself, so sorting it reorders the stored layer.
		sortEntities(temp);
	}
	
	/**
	 * 添加單個物體
	 * 
	 * @param entity
	 * @param index
	 */
	public final void addEntity(SceneEntity entity, int index)
	{
		SceneEntity[] map = null;
		switch (index)
		{
			case 0:
				map = foregroundEntities;
				break;
			case 1:
				map = midEntities;
				break;
			case 2:
				map = backgroundEntities;
				break;
		}
		Vector merged = new Vector(map.length + 1);
		for (int i = 0; i < map.length; i++)
		{
			merged.addElement(map[i]);
		}
		merged.addElement(entity);
		SceneEntity[] temp = new SceneEntity[merged.size()];
		merged.copyInto(temp);
		switch (index)
		{
			case 0:
				foregroundEntities = temp;
				break;
			case 1:
				midEntities = temp;
				entityDrawCache = new SceneEntity[actors.count + midEntities.length];
				entityListDirty = true;
				break;
			case 2:
				backgroundEntities = temp;
				break;
		}
		sortEntities(temp);
	}
	
	/**
	 * 移除物體
	 * 
	 * @param entities
	 * @param index
	 */
	public final void removeEntities(SceneEntity[] entities, int index)
	{
		SceneEntity[] map = null;
		switch (index)
		{
			case 0:
				map = foregroundEntities;
				break;
			case 1:
				map = midEntities;
				break;
			case 2:
				map = backgroundEntities;
				break;
		}
		// Returns early on an empty layer; otherwise the Vector capacity map.length - 1 would be
		// negative.
		if (map.length == 0)
		{
			return;
		}
		Vector merged = new Vector(map.length - 1);
		for (int i = 0; i < map.length; i++)
		{
			SceneEntity tempSprite = map[i];
			boolean found = false;
			for (int j = 0; j < entities.length; j++)
			{
				// Matching uses equals; matched entries release their resources and are left out
				// of the new array.
				if (tempSprite.equals(entities[j]))
				{
					found = true;
					break;
				}
			}
			if (found)
			{
				tempSprite.unloadResources();
			}
			else
			{
				merged.addElement(tempSprite);
			}
		}
		SceneEntity[] temp = new SceneEntity[merged.size()];
		merged.copyInto(temp);
		switch (index)
		{
			case 0:
				foregroundEntities = temp;
				break;
			case 1:
				midEntities = temp;
				entityDrawCache = new SceneEntity[actors.count + midEntities.length];
				entityListDirty = true;
				break;
			case 2:
				backgroundEntities = temp;
				break;
		}
		sortEntities(temp);
	}
	
	/**
	 * Stores the camera as given; the visible tile range is recomputed later by clampCamera or
	 * render.
	 */
	private void setCamera(int x, int y)
	{
		cameraX = x;
		cameraY = y;
	}
	
	/**
	 * 更新坐標
	 */
	final void updateViewBounds()
	{
		// For a 250-pixel view with 16-pixel tiles the result is 15 × 16 + 32 = 272; an exact
		// multiple such as 240 just adds one tile, giving 256.
		scrollMarginX = viewWidth;
		scrollMarginY = viewHeight;
		// 视口宽度不是瓦片宽度的整数倍
		if (viewWidth % tileSize != 0)
		{
			scrollMarginX = (viewWidth / tileSize) * tileSize + (tileSize << 1);
		}
		else
		{
			scrollMarginX += tileSize;
		}
		if (viewHeight % tileSize != 0)
		{
			scrollMarginY = (viewHeight / tileSize) * tileSize + (tileSize << 1);
		}
		else
		{
			scrollMarginY += tileSize;
		}
	}
	
	/**
	 * 调整相机
	 */
	public final void clampCamera()
	{
		// The upper bounds are applied after the zero clamps. For a view at x 100 that is 240 wide
		// with 16-pixel tiles, firstCol is 6 and lastCol is 340 / 16 = 21.
		if (cameraX < 0)
		{
			cameraX = 0;
		}
		if (cameraY < 0)
		{
			cameraY = 0;
		}
		if (cameraX > mapPixelWidth - viewWidth)
		{
			cameraX = mapPixelWidth - viewWidth;
		}
		if (cameraY > mapPixelHeight - viewHeight)
		{
			cameraY = mapPixelHeight - viewHeight;
		}
		firstCol = cameraX / tileSize;
		firstRow = cameraY / tileSize;
		lastCol = (cameraX + viewWidth) / tileSize;
		lastRow = (cameraY + viewHeight) / tileSize;
	}
	
	/**
	 * 渲染地图
	 * 
	 * @param g 畫筆
	 * @param offsetX 未使用
	 * @param offsetY 未使用
	 * @param withActors 是否绘制角色
	 */
	public final void render(Graphics g, int offsetX, int offsetY, boolean withActors)
	{
		g.translate(0, 0);
		// 黑屏
		if (Game.waitFrames > 0 && Game.tickCounter == 1)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			for (Actor actor = actors.head; actor != null; actor = actor.next)
			{
				if (actor.hitTest(cameraX, cameraY, viewWidth, viewHeight))
				{
					actor.draw(g, cameraX, cameraY);
				}
			}
			g.translate(0, 0);
			Game.drawSuduxian(g);
			return;
		}
		// 閃爍
		if (Game.flashFrames > 0)
		{
			Game.drawFlash(g);
			for (Actor actor = actors.head; actor != null; actor = actor.next)
			{
				if (actor.hitTest(cameraX, cameraY, viewWidth, viewHeight))
				{
					actor.draw(g, cameraX, cameraY);
				}
			}
			g.translate(0, 0);
			Game.drawSuduxian(g);
			return;
		}
		// 戰鬥
		if (inFightMode)
		{
			for (Actor actor = actors.head; actor != null; actor = actor.next)
			{
				if (actor.hitTest(cameraX, cameraY, viewWidth, viewHeight))
				{
					actor.draw(g, cameraX, cameraY);
				}
			}
			g.translate(0, 0);
			Game.drawSuduxian(g);
			return;
		}
		if (Hero.skillEffectActive)
		{
			for (Actor actor = actors.head; actor != null; actor = actor.next)
			{
				if (actor.hitTest(cameraX, cameraY, viewWidth, viewHeight))
				{
					actor.draw(g, cameraX, cameraY);
				}
			}
			g.translate(0, 0);
			Game.drawSuduxian(g);
			return;
		}
		// Hero states 30 and 54 take the else branch, which draws the QTE view and actors only.
		if (GameState.hero.state != 30 && GameState.hero.state != 54)
		{
			// Animations flagged visible are drawn before the tiles, so the tiles cover them.
			drawAnimations(g, true);
			if (cameraX < 0)
			{
				cameraX = 0;
			}
			if (cameraY < 0)
			{
				cameraY = 0;
			}
			if (cameraX > mapPixelWidth - viewWidth)
			{
				cameraX = mapPixelWidth - viewWidth;
			}
			if (cameraY > mapPixelHeight - viewHeight)
			{
				cameraY = mapPixelHeight - viewHeight;
			}
			firstCol = cameraX / tileSize;
			firstRow = cameraY / tileSize;
			lastCol = (cameraX + viewWidth) / tileSize;
			lastRow = (cameraY + viewHeight) / tileSize;
			// Sub-tile offset: with cameraX 37 and 16-pixel tiles, cx is 5 and firstCol is 2, so
			// column 2 is drawn at x -5 and column 3 at x 11.
			int cx = cameraX % tileSize;
			int cy = cameraY % tileSize;
			for (int j = 0; j < layerCount; j++)
			{
				// The row and column bounds also stop at the map edge, since lastRow and lastCol
				// can be one past the last tile.
				for (int row = firstRow; row <= lastRow && row < mapRows; row++)
				{
					for (int col = firstCol; col <= lastCol && col < mapCols; col++)
					{
						
						if (tiles[j][row][col] != null)
						{
							int x = -cx + (col - firstCol) * tileSize;
							int y = -cy + (row - firstRow) * tileSize;
							tiles[j][row][col].draw(g, x, y);
							// Debug overlay that paints collision codes 1 to 4 in fixed colours
							// over the tiles.
							if (GameConfig.verbose)
							{
								if (collisionGrid[row][col] != 0)
								{
									if (collisionGrid[row][col] == 1)
									{
										g.setColor(0xFF0000);
										g.fillRect(x, y, tileSize, tileSize);
									}
									else if (collisionGrid[row][col] == 2)
									{
										g.setColor(0x666666);
										g.fillRect(x, y, tileSize, tileSize);
									}
									else if (collisionGrid[row][col] == 3)
									{
										g.setColor(0xfff000);
										g.fillRect(x, y, tileSize, tileSize);
									}
									else if (collisionGrid[row][col] == 4)
									{
										g.setColor(0xffffff);
										g.fillRect(x, y, tileSize, tileSize);
									}
								}
								else
								{
									for (int k = 0; k < hotspots.size(); k++)
									{
										SceneTrigger s = (SceneTrigger) hotspots.elementAt(k);
										g.setColor(0x0000ff);
										g.fillRect(s.area.x, s.area.y, s.area.width, s.area.height);
									}
								}
							}
						}
					}
				}
			}
			if (foregroundDirty)
			{
				sortByDepth(foregroundEntities);
				foregroundDirty = false;
			}
			if (mapName.equals("chengshi1.map") || mapName.equals("chengshi2.map") || mapName.equals("chengshi3.map")
					|| mapName.equals("chengshi4.map") || mapName.equals("chengshiwuding1.map")
					|| mapName.equals("chengshiwuding2.map"))
			{
				// Anchor 20 is Graphics.TOP | Graphics.LEFT; the background is drawn after the
				// tiles and before the foreground entities.
				g.drawImage(cityBackground, 0, 0, 20);
			}
			drawEntities(foregroundEntities, g, cameraX, cameraY);
			if (sceneMarkers != null)
			{
				for (int k = 0; k < sceneMarkers.length; k++)
				{
					MenuSlot marker = sceneMarkers[k];
					// The clip limits each marker to the image's size and is reset to the full
					// screen afterwards.
					g.setClip(marker.originX - cameraX, marker.originY - cameraY, shengjiangImage.getWidth(), shengjiangImage.getHeight());
					g.drawImage(shengjiangImage, marker.originX - cameraX, marker.originY - cameraY, 20);
					g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
				}
			}
			if (mover != null)
			{
				mover.draw(g, cameraX, cameraY);
			}
			// Mid entities are recorded into the draw cache before drawActors runs; see drawActors
			// for how the cache is replayed.
			drawMidEntities(actors, midEntities, g, cameraX, cameraY, withActors);
			drawActors(actors, midEntities, g, cameraX, cameraY, withActors);
			if (backgroundDirty)
			{
				sortByDepth(backgroundEntities);
				backgroundDirty = false;
			}
			if (MapScreen.animationRunning)
			{
				if (gameView.grenade != null)
				{
					gameView.grenade.draw(g, cameraX, cameraY);
				}
			}
			drawEntities(backgroundEntities, g, cameraX, cameraY);
			if (mapName.equals("ditiezhan4.map") || mapName.equals("ditiezhan5.map") || mapName.equals("ditiezhan6.map") || mapName.equals("ditiezhan7.map") || mapName.equals("ditiezhan8.map"))
			{
				// shakeOffset drops by 100 per frame until it is no longer above -screenWidth,
				// then returns to screenWidth; with a width of 240 it runs 240, 140, 40, -60,
				// -160, -260, then 240 again.
				this.shakeOffset = this.shakeOffset > -GameState.screenWidth ? this.shakeOffset - shakeAmount : GameState.screenWidth;
				this.shakeX = this.shakeX > -GameState.screenWidth ? this.shakeX - shakeStep : GameState.screenWidth;
			}
			// Animations not flagged visible are drawn last, on top of everything else.
			drawAnimations(g, false);
			g.translate(0, 0);
			Game.drawSuduxian(g);
			return;
		}
		else
		{
			gameView.renderQte(g);
			for (Actor actor = actors.head; actor != null; actor = actor.next)
			{
				if (actor.hitTest(cameraX, cameraY, viewWidth, viewHeight))
				{
					actor.draw(g, cameraX, cameraY);
				}
			}
			g.translate(0, 0);
			Game.drawSuduxian(g);
			return;
		}
	}

	// 绘制中层物体并记入绘制缓存
	private void drawMidEntities(SpriteList list, SceneEntity[] entities, Graphics g, int x, int y, boolean withActors)
	{
		// Sorts actors by their key before any drawing, and restarts the cache count.
		list.sortByKey();
		entityDrawCount = 0;
		Actor head = list.head;
		if (entities != null && entities.length != 0)
		{
			for (int i = 0; i < entities.length; i++)
			{
				SceneEntity entity = entities[i];
				// Whatever withActors and the list head are, each mid entity is recorded in the
				// cache and drawn if it intersects the view.
				if (withActors)
				{
					if (head != null)
					{
						entityDrawCache[entityDrawCount] = entity;
						entityDrawCount++;
						if (entity.hitTest(cameraX, cameraY, viewWidth, viewHeight))
						{
							entity.draw(g, x, y);
						}
					}
					else
					{
						entityDrawCache[entityDrawCount] = entity;
						entityDrawCount++;
						if (entity.hitTest(cameraX, cameraY, viewWidth, viewHeight))
						{
							entity.draw(g, x, y);
						}
					}
				}
				else
				{
					entityDrawCache[entityDrawCount] = entity;
					entityDrawCount++;
					if (entity.hitTest(cameraX, cameraY, viewWidth, viewHeight))
					{
						entity.draw(g, x, y);
					}
				}
			}
		}
	}

	// 绘制角色;绘制列表未变化时直接使用绘制缓存
	private void drawActors(SpriteList list, SceneEntity[] entities, Graphics g, int x, int y, boolean withActors)
	{
		// While dirty, the cache is resized to match the current counts and refilled with actors
		// from index 0. When not dirty, the replay below covers the first entityDrawCount entries,
		// which drawMidEntities wrote this same frame.
		if (entityListDirty)
		{
			if (entityDrawCache.length != actors.count + entities.length)
			{
				entityDrawCache = new SceneEntity[actors.count + entities.length];
			}
			list.sortByKey();
			entityDrawCount = 0;
			Actor actor = list.head;
			if (entities != null && entities.length != 0)
			{
				// When mid entities exist, actors are drawn only if they intersect the view and
				// withActors is set.
				if (withActors && actor != null)
				{
					entityDrawCache[entityDrawCount] = actor;
					entityDrawCount++;
					if (actor.hitTest(cameraX, cameraY, viewWidth, viewHeight))
					{
						actor.draw(g, x, y);
					}
					while (actor.next != null)
					{
						actor = actor.next;
						entityDrawCache[entityDrawCount] = actor;
						entityDrawCount++;
						if (actor.hitTest(cameraX, cameraY, viewWidth, viewHeight))
						{
							actor.draw(g, x, y);
						}
					}
				}
			}
			else if (withActors)
			{
				entityDrawCache[entityDrawCount] = actor;
				entityDrawCount++;
				actor.draw(g, x, y);
				while (actor.next != null)
				{
					actor = actor.next;
					entityDrawCache[entityDrawCount] = actor;
					entityDrawCount++;
					actor.draw(g, x, y);
				}
			}
		}
		else
		{
			for (int i = 0; i < entityDrawCount; i++)
			{
				SceneEntity entity = entityDrawCache[i];
				if (entity.hitTest(cameraX, cameraY, viewWidth, viewHeight))
				{
					entity.draw(g, x, y);
				}
			}
		}
	}
	
	/**
	 * Same ascending-bottom exchange sort as sortEntities, used for the dirty foreground and
	 * background layers.
	 */
	private static void sortByDepth(SceneEntity[] entities)
	{
		for (int i = 0; i < entities.length; i++)
		{
			for (int j = i + 1; j < entities.length; j++)
			{
				if (entities[i].getBottom() > entities[j].getBottom())
				{
					SceneEntity aux = entities[i];
					entities[i] = entities[j];
					entities[j] = aux;
				}
			}
		}
	}

	private void drawAnimations(Graphics g, boolean bg)
	{
		// Each animation's visible flag decides whether it draws in the first pass (true) or the
		// last pass (false).
		for (int i = 0; i < animations.length; i++)
		{
			if (animations[i].visible == bg)
			{
				animations[i].draw(g);
			}
		}
	}

	/**
	 * No view culling here; each entity's own draw receives the camera offset.
	 */
	private static void drawEntities(SceneEntity[] entities, Graphics g, int x, int y)
	{
		for (int i = 0; i < entities.length; i++)
		{
			entities[i].draw(g, x, y);
		}
	}

	public final boolean canPlaceActor(Actor actor, int col, int row)
	{
		// Out-of-grid cells are refused before any array access.
		if (col < 0 || row < 0 || col >= collisionGrid[0].length || row >= collisionGrid.length)
		{
			return false;
		}
		Actor current = actors.head;
		while (current != null)
		{
			// Pixel positions become tiles by integer division; an actor at left 35 with 16-pixel
			// tiles is in column 2. An active actor other than the one being placed blocks the
			// cell.
			if (current.isActive() && !current.equals(actor) && current.left / tileSize == col && current.top / tileSize == row)
			{
				return false;
			}
			current = current.next;
		}
		boolean result = false;
		// Only collision codes 1, 5, 6 and 10 accept placement.
		if (collisionGrid[row][col] == 1 || collisionGrid[row][col] == 6 || collisionGrid[row][col] == 10 || collisionGrid[row][col] == 5)
		{
			result = true;
		}
		return result;
	}

	public final boolean canMoveActor(Actor actor, int col, int row)
	{
		// Columns 0 and the last one are refused so that the col - 1 and col + 1 reads below stay
		// inside the grid.
		if (col < 1 || row < 0 || col >= collisionGrid[0].length - 1 || row >= collisionGrid.length)
		{
			return false;
		}
		Actor current = actors.head;
		while (current != null)
		{
			// A visible actor with typeCode 3 one row up and one column ahead, where ahead depends
			// on hero direction 3 or not, blocks the move.
			if (GameState.hero.direction == 3)
			{
				if (current.visible && current.typeCode == 3 && current.left / tileSize == col + 1 && current.top / tileSize == row - 1)
				{
					return false;
				}
			}
			else
			{
				if (current.visible && current.typeCode == 3 && current.left / tileSize == col - 1 && current.top / tileSize == row - 1)
				{
					return false;
				}
			}
			current = current.next;
		}
		boolean result = false;
		// Only actors with typeCode 1 can get true; every other type returns false.
		if (actor.typeCode == 1)
		{
			if (!GameState.hero.hanging)
			{
				if (collisionGrid[row][col] == 1 || collisionGrid[row][col] == 10 || collisionGrid[row][col] == 6 || collisionGrid[row][col] == 5)
				{
					result = true;
				}
				else if (GameState.hero.onRope)
				{
					result = true;
				}
			}
			else if (GameState.hero.direction == 3)
			{
				if (collisionGrid[row][col + 1] == 7)
				{
					GameState.hero.rightJumpRequested = true;
				}
				else
				{
					GameState.hero.rightJumpRequested = false;
				}
				GameState.hero.jumpRequested = false;
				result = true;
			}
			else
			{
				if (collisionGrid[row][col - 1] == 7)
				{
					GameState.hero.jumpRequested = true;
				}
				else
				{
					GameState.hero.jumpRequested = false;
				}
				GameState.hero.rightJumpRequested = false;
				result = true;
			}
		}
		return result;
	}

	public final boolean isWalkable(int gridX, int gridY)
	{
		if (gridX > this.mapCols - 1)
		{
			gridX--;
		}
		// Looks four rows up for code 10; the gridY > 4 guard keeps that row inside the grid, so
		// gridY 10 checks row 6.
		if (gridY > 4 && collisionGrid[gridY - 4][gridX] == 10)
		{
			return false;
		}
		return true;
	}
	
	public final boolean canJumpTo(int gridX, int gridY, int direction)
	{
		// The border cells are excluded, so row gridY + 1 and columns gridX ± 1 are inside the
		// grid.
		if (gridX < 1 || gridY < 1 || gridX >= this.mapCols - 1 || gridY >= collisionGrid.length - 1)
		{
			return false;
		}
		if (gridX > this.mapCols - 1)
		{
			gridX--;
		}
		boolean blocked = collisionGrid[gridY + 1][gridX] == 1;
		if (blocked)
		{
			return false;
		}
		// Code 7 diagonally below refuses the jump: the left diagonal for direction 3, the right
		// one otherwise.
		if (direction == 3)
		{
			if (collisionGrid[gridY + 1][gridX - 1] == 7)
			{
				return false;
			}
		}
		else if (collisionGrid[gridY + 1][gridX + 1] == 7)
		{
			return false;
		}
		blocked = collisionGrid[gridY + 1][gridX] == 1 || collisionGrid[gridY + 1][gridX] == 7;
		return !blocked;
	}

	public final boolean canStandAt(int col, int row)
	{
		// Rows below 4 are refused because row - 4 is read below.
		if (col < 1 || row < 4 || col >= collisionGrid[0].length || row >= collisionGrid.length)
		{
			return false;
		}
		// Code 10 on the cell itself is allowed only in hero states 28 and 51.
		if (collisionGrid[row][col] == 10)
		{
			if (GameState.hero.state == 28 || GameState.hero.state == 51)
			{
				return true;
			}
			return false;
		}
		if (collisionGrid[row - 4][col] == 10)
		{
			return false;
		}
		if (collisionGrid[row][col] == 15)
		{
			return false;
		}
		return true;
	}

	public final boolean canStepOn(int col, int row)
	{
		if (col < 1 || row < 1 || col >= this.mapCols - 1 || row >= collisionGrid.length - 1)
		{
			return false;
		}
		// The cell below must not have code 7 or 5, and neither lower diagonal may have code 7;
		// both lower diagonals must have code 1.
		if (collisionGrid[row + 1][col] == 7 || collisionGrid[row + 1][col] == 5 || collisionGrid[row + 1][col - 1] == 7 || collisionGrid[row + 1][col + 1] == 7)
		{
			return false;
		}
		if (collisionGrid[row + 1][col + 1] == 1 && collisionGrid[row + 1][col - 1] == 1)
		{
			return true;
		}
		return false;
	}
	
	public final boolean canEnterTile(int col, int row)
	{
		if (col < 1 || row < 1 || col >= this.mapCols - 1 || row >= collisionGrid.length)
		{
			return false;
		}
		// The blocking-actor check is skipped in hero state 14.
		if (GameState.hero.state != 14)
		{
			Actor current = actors.head;
			while (current != null)
			{
				if (GameState.hero.direction == 3)
				{
					if (current.visible && current.typeCode == 3 && current.left / tileSize == col + 1 && current.top / tileSize == row - 1)
					{
						return false;
					}
				}
				else
				{
					if (current.visible && current.typeCode == 3 && current.left / tileSize == col - 1 && current.top / tileSize == row - 1)
					{
						return false;
					}
				}
				current = current.next;
			}
		}
		// Which side neighbour is tested for code 7 depends on the facing, and state 11 mirrors
		// that side.
		if (GameState.hero.direction == 3)
		{
			if (GameState.hero.state == 11)
			{
				if (collisionGrid[row][col - 1] == 7 || collisionGrid[row][col] == 7)
				{
					return false;
				}
			}
			else
			{
				if (collisionGrid[row][col + 1] == 7 || collisionGrid[row][col] == 7)
				{
					return false;
				}
			}
		}
		else
		{
			if (GameState.hero.state == 11)
			{
				if (collisionGrid[row][col + 1] == 7 || collisionGrid[row][col] == 7)
				{
					return false;
				}
			}
			else
			{
				if (collisionGrid[row][col - 1] == 7 || collisionGrid[row][col] == 7)
				{
					return false;
				}
			}
		}
		// Codes 1, 5, 6 and 10 always allow entry; any other code allows it unless the hero is in
		// state 14.
		if (collisionGrid[row][col] == 1 || collisionGrid[row][col] == 10 || collisionGrid[row][col] == 6 || collisionGrid[row][col] == 5)
		{
			return true;
		}
		if (collisionGrid[row][col] == 6 || GameState.hero.state != 14)
		{
			return true;
		}
		return false;
	}

	public final boolean canFallTo(int col, int row, int direction)
	{
		// The bounds differ per direction because each branch reads a different side neighbour.
		if (direction == 3)
		{
			if (col < 1 || row < 1 || col >= collisionGrid[0].length - 2 || row >= collisionGrid.length)
			{
				return false;
			}
			boolean denied = collisionGrid[row][col + 1] == 7;
			if (denied)
			{
				return false;
			}
		}
		else
		{
			if (col < 2 || row < 1 || col >= collisionGrid[0].length || row >= collisionGrid.length)
			{
				return false;
			}
			boolean denied = collisionGrid[row][col - 1] == 7;
			if (denied)
			{
				return false;
			}
		}
		return true;
	}

	public final boolean isPassable(int col, int row)
	{
		// No bounds check: callers must pass indices inside the grid.
		return collisionGrid[row][col] == 1 || collisionGrid[row][col] == 10 || collisionGrid[row][col] == 6;
	}

	public static int getTileWidth()
	{
		return tileSize;
	}

	public static int getDefaultTileSize()
	{
		return tileSize;
	}

	public final int getMapWidthTiles()
	{
		return mapCols;
	}

	/**
	 * 跟隨焦點
	 */
	public final void followHero()
	{
		if (followHeroPending)
		{
			// Falls back to the current hero when no actor has the focus id, and stores that
			// hero's id as the new focus.
			Actor focus = actors.findById(GameState.focusActorId);
			int targetX;
			int targetY;
			if (focus == null)
			{
				focus = gameView.getCurrentHero();
				GameState.focusActorId = focus.id;
			}
			if(focus.direction == 3)
			{
				swayX += swaySpeeds[Hero.weaponIndex];
				if (swayX >= swayLimit)
				{
					swayX = swayLimit;
				}
			}
			if(focus.direction == 2)
			{
				swayX -= swaySpeeds[Hero.weaponIndex];
				if (swayX <= -swayLimit)
				{
					swayX = -swayLimit;
				}
			}
			// In action states 0 and 1 the centring uses (viewWidth - swayX) >> 1. With viewWidth
			// 240, swayX 80 and left 500 the target is 420, against 380 in other states. Negative
			// targets become 0.
			targetX = (focus.actionState!= 1 && focus.actionState != 0) ? ((focus.left - (this.viewWidth >> 1)) > 0 ? (focus.left - (this.viewWidth >> 1)) : 0) : ((focus.left - (this.viewWidth - swayX >> 1)) > 0 ? (focus.left - (this.viewWidth - swayX >> 1)) : 0);
			targetY = (focus.top - (this.viewHeight >> 1)) > 0 ? (focus.top - (this.viewHeight >> 1)) : 0;
			// Limits the target to the last full view position, and the final zero clamp applies
			// when the map is smaller than the view.
			targetX = (targetX < this.mapPixelWidth - this.viewWidth ? targetX : this.mapPixelWidth - this.viewWidth);
			targetY = (targetY < this.mapPixelHeight - this.viewHeight ? targetY : this.mapPixelHeight - this.viewHeight);
			setCamera((targetX > 0 ? targetX : 0), (targetY > 0 ? targetY : 0));
			followHeroPending = false;
		}
	}

	public final void setCameraPosition(int x, int y)
	{
		// Clamps the same way followHero does, then clears followHeroPending so the next
		// followHero call leaves this position alone.
		x = (x > 0 ? x : 0);
		y = (y > 0 ? y : 0);
		x = (x < this.mapPixelWidth - this.viewWidth ? x : this.mapPixelWidth - this.viewWidth);
		y = (y < this.mapPixelHeight - this.viewHeight ? y : this.mapPixelHeight - this.viewHeight);
		setCamera((x > 0 ? x : 0), (y > 0 ? y : 0));
		followHeroPending = false;
	}

	public final void load(DataInputStream in) throws IOException
	{
		String mapName = in.readUTF();
		System.out.println("map load(din) mapname = " + mapName);
		// Arguments are evaluated left to right, so the spawn x is read before y; this is a fresh
		// load with entry events.
		loadMap(mapName, in.readInt(), in.readInt(), false, true);
	}

	public final void saveTo(SaveStore out)
	{
		out.writeString(mapName);
		System.out.println("map save(din) mapname = " + mapName);
		// Writes the hero's tile, not its pixels, in the order load reads them back.
		out.writeInt(gameView.getCurrentHero().left / tileSize);
		out.writeInt(gameView.getCurrentHero().top / tileSize);
	}

	public final void checkZones(int x, int y)
	{
		for (int i = 0; i < zones.length; i++)
		{
			LevelInfo z = zones[i];
			// A zone is hit when the point 16 pixels left or right of x lies inside it, edges
			// included; for a zone at x 100 and 16 wide, x 90 hits through x + 16 = 106.
			if (((x - 16 <= z.x + z.width) && (x - 16 >= z.x) && (y <= z.y + z.height) && (y >= z.y)) || ((x + 16 <= z.x + z.width) && (x + 16 >= z.x) && (y <= z.y + z.height) && (y >= z.y)))
			{
				// While playing, every zone is refused; the message is queued only once, because
				// the flag is set after the first time.
				if (GameState.isPlaying)
				{
					if (!GameState.isTrial)
					{
						GameFlow.addMessage("请先完成教学", true);
						GameState.isTrial = true;
					}
					continue;
				}
				GameState.enemyCount = 0;
				// Zones 0 and 2 change maps only when the hero faces direction 2, and zones 1 and
				// 3 only when it faces direction 3; any other index never changes the map.
				// enemyCount is reset either way.
				if ((i == 0 || i == 2) && GameState.hero.direction == 2 || (i == 1 || i == 3) && GameState.hero.direction == 3)
				{
					GameFlow.changeMap(gameView.game, z.targetMap, z.targetTileX, z.targetTileY);
				}
			}
		}
	}

	public final void markEntitiesDirty()
	{
		// Forces drawActors to rebuild its cache on the next frame.
		entityListDirty = true;
	}

	public final void markLayersDirty()
	{
		// Sets the same flag as markEntitiesDirty.
		entityListDirty = true;
	}
}
