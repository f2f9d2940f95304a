/*
 * A map hotspot bound to an actor that starts a cutscene from its script when the condition for
 * its type holds. Types 1 and 4 remove themselves from the level's hotspot list after firing,
 * while the others stay and can fire again.
 */
package unnamed;

public final class SceneTrigger {
    public int type;
    public Bounds area;
    private Actor owner;
    public String script;
    public boolean repeatable;

    public final String toString() {
        return "event[script=" + this.script + " npc=" + this.owner.id + " rect=" + this.area + " stype=" + this.type + "]";
    }

    public SceneTrigger(boolean isPersistent, Actor owner) {
        this.owner = owner;
    }

    public final boolean trigger(MapScreen levelUI) {
        Actor hero = levelUI.getCurrentHero();
        MapScene level = levelUI.level;
        // Type 1 fires at once and removes itself, yet returns false.
        if (this.type == 1) {
            Cutscene.play(Cutscene.load(this.script, this.owner, this.repeatable));
            this.removeFrom(level);
        } else if (this.type == 0 && hero.dirty) {
            if (this.area.contains(hero.left, hero.top)) {
                Cutscene.play(Cutscene.load(this.script, this.owner, this.repeatable));
                return true;
            }
        } else if (this.type == 4) {
            if (this.area.contains(hero.left, hero.top)) {
                Cutscene.play(Cutscene.load(this.script, this.owner, this.repeatable));
                this.removeFrom(level);
                return true;
            }
        } else if (this.type == 2) {
            // Type 2 needs a visible owner other than the hero, the hero nearby and key 5 pressed;
            // the owner turns to the hero's opposite direction and input is reset.
            if (!this.owner.visible || hero.equals(this.owner)) {
                return false;
            }
            if (hero.isNearby(this.owner) && GameState.isKey5Pressed()) {
                this.owner.setDirectionIfFree(hero.getOppositeDirection());
                Cutscene.play(Cutscene.load(this.script, this.owner, this.repeatable));
                GameState.resetInput();
                return true;
            }
        } else if (this.type == 3 && hero.isAt(this.area.x / MapScene.tileSize, this.area.y / MapScene.tileSize) && GameState.isKey5Pressed()) {
            Cutscene.play(Cutscene.load(this.script, this.owner, this.repeatable));
            return true;
        }
        return false;
    }

    /**
     * Removes this trigger from the level's hotspot list under the trigger's lock.
     */
    private synchronized void removeFrom(MapScene levelUI) {
        levelUI.hotspots.removeElement(this);
    }
}
