/*
 * Actor that loses hit points on each hit, blinks once they reach zero and then finishes; on
 * defeat it rolls a reward and spawns it as a particle at its own position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlinkingSprite extends ItemSelector {
    private boolean visible = true;
    private int blinkCount=0;

    @Override
    public final void takeDamage(int damage, boolean heavy) {
        this.hp -= damage;
    }

    @Override
    public final void takeHit(int minDamage, int maxDamage, boolean knockDown, boolean critical) {
        this.hp -= minDamage;
    }

    @Override
    public final void paintActor(Graphics g, int offsetX, int offsetY, boolean flag) {
        if (this.visible) {
            super.paintActor(g, offsetX, offsetY, flag);
        }
    }

    @Override
    public final void update() {
        BlinkingSprite self = this;
        // While dead, even counts hide the sprite and odd counts show it, so it flickers each
        // update; the 31st dead update marks it finished and inactive.
        if(self.hp <= 0){
        	blinkCount++;
            if (blinkCount > 30) {
            	self.finished = true;
            	self.active = false;
            }else if((blinkCount % 2) == 0){
                visible = false;
            }else{
                visible = true;
            }
        }
        super.update();
    }
    
    public final void onDefeated(BattleScreen battle){
        DropIcon drop = null;
        byte[] data = null;
        byte stage = GameState.getInstance().stageIndex;
        byte difficulty = GameState.stageDifficulty;
        // The unsigned shift keeps roll in 0..99; rolls 51..99 use the drop table, 0..50 use the
        // config roll except on stage 8, where data stays null and gold drops.
        int roll = (GameState.getInstance().random.nextInt()>>> 1) % 100;
        if(roll > 50){
        	drop = EncounterTablesHolder.instance.pickEncounter(stage,difficulty,roll);
            if (drop != null) {
                data = new byte[3];
                data[0] = (byte) drop.getItemId();
                data[1] = drop.slot;
                data[2] = (byte) drop.getAmount();
            }
        }else if(stage != 8){
        	// E.g. stage 3, difficulty 2, roll 20 calls rollEncounter(3, 1, false); difficulty 0
        	// stays 0 instead of going negative.
        	data = ConfigHolder.instance.rollEncounter(stage,difficulty == 0 ? 0 : difficulty - 1, roll % 2 == 1);
        }
        int random = (GameState.getInstance().random.nextInt() >>> 1) % 50;
        // Gold worth goldUnits*25, so 1250..2475, is spawned only when no item data was rolled.
        int goldUnits = random + 50;
        if(data == null){
            battle.stageManager.addParticleAt((byte)-1, -1, goldUnits*25,getX(),getY());
        }else{
            battle.stageManager.addParticleAt(data[1], data[0], data[2] & 255,getX(),getY());
        }
    }
}
