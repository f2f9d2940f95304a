package unnamed;

/**
 * One menu box whose top-left corner comes from one of three preset rows; index must be 0, 1 or 2.
 * Only the first two columns of a row are read.
 */
public final class MenuSlot {
    public int index;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int paddingX;
    public int paddingY;
    public boolean visible;
    public boolean enabled;
    public int[][] presets;

	public MenuSlot(final int index) {
		this.visible = true;
        this.enabled = true;
        this.presets = new int[][] { { 346, 385, 346, 544 }, { 236, 208, 236, 480 }, { 418, 176, 418, 416 } };
        this.index = index;
        this.originX = this.presets[index][0];
        this.originY = this.presets[index][1];
        this.width = 74;
        this.height = 22;
        this.paddingX = 4;
        this.paddingY = 4;
    }
}
