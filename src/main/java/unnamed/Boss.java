/*
 * Drives one boss enemy in a battle: initBoss picks sprites, hit points, per-attack damage and
 * experience for a boss level, then scales them by the stage difficulty. update runs once per
 * tick. It advances a per-variant state machine (idle, moving, hurt, dying, fading and several
 * attacks) and applies contact damage to the hero. Every 18 ticks while a decision is pending it
 * rolls the next state. takeHit lowers hp and queues floating damage numbers, which paintActor
 * draws and counts down alongside the body, the variant 2/7 attack animation and the hit effects.
 * initBoss must run before update, paintActor or takeHit, because it allocates the sprites and
 * arrays they use.
 */
package unnamed;

import java.util.Random;

import app.engine.Screen;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shares actorState, stateTimer and the dash/chase counters between update, its per-variant
 * branches, updateAnimation and takeHit; takeHit only raises flags, and the state change happens
 * on the next update.
 */
public final class Boss extends ItemSelector
{	
	/**
	 * bossLevel picks the asset set and stats; bossVariant is set to the same value and selects
	 * the behaviour branch in update, isHeavyAttack and paintActor.
	 */
	private int bossLevel, bossVariant;
	
	private boolean staggered = false, critical = false;
	private int damageIndex2 = 0;
	/**
	 * Counts ticks inside the current state: the wait before a decision (up to 18) and the death
	 * fade (up to 30); starts at 1 so the first wait is one tick shorter.
	 */
	private int stateTimer = 1;
	/**
	 * True while the boss is waiting to choose its next state; cleared when an attack state runs
	 * or when hp reaches zero.
	 */
	private boolean decisionPending = false;
	
	private Random random;

	/**
	 * dashX and dashY are signed tick counters for straight moves (negative moves right or down,
	 * positive moves left or up); chaseTimer caps how many ticks a chase toward the hero may last.
	 */
	private int dashX = 0, dashY = 0, chaseTimer = 0, reserved = 0;
	private boolean reservedFlag = false;
	private int cooldown = 0;
	private boolean reservedToggle = false;
	private int attackX = 0, attackY = 0;
	private int animTick = 0;
	/**
	 * Damage per attack kind, indexed by attackKind - 1 and clamped to the last entry; filled in
	 * initBoss and scaled by difficulty.
	 */
	private int[] damageValues = null;
	private int damage = 0, expGain = 0;
	private boolean hitPending = false;
	private Sprite bloodEffect = null;
	private int effectX = 0, effectY = 0;
	private Image damageFont = null;
	/**
	 * Ring buffer of up to 10 floating damage numbers; a slot shows while its timer is above zero,
	 * and the timer drops by one per paint.
	 */
	private short[] damageAmounts = null;
	private short[] damageXs = null, damageYs = null;
	private byte[] damageTimers = null;
	private int damageIndex = 0;
	
	private Sprite fireEffect = null;

	/**
	 * attackKind picks the damage entry and the heavy-attack rule; attackStep sequences the
	 * multi-tick attacks of variants 2 and 7.
	 */
	private byte attackKind = 1, attackStep = 0;
	
	/**
	 * Current animation of the separate attack sprite drawn at attackX/attackY for variants 2 and
	 * 7; 17 is the resting animation that setAnimation treats specially.
	 */
	private int animId = 17;
	private boolean visible = true;
	/**
	 * 0 when the hero is at or right of the boss, 1 when left; action ids are a base plus facing,
	 * so each base pair holds both directions.
	 */
	private int facing = 0;
	
	/**
	 * Volley state for the variant 2/7 state 6 attack: five shots, one every other tick, starting
	 * at a random slot of volleyOffsets.
	 */
	private boolean volleyStarted = false;
	private int volleyCooldown = 1;
	private int volleyRemaining = 5;
	private int[] volleyOffsets = { 0, 20, 35, 0, 10 };
	private int volleyStart;
	private boolean attackVisible = true;
	/**
	 * Ticks left before the attack animation is shown again; -1 keeps it hidden with no countdown
	 * (see setHideTicks).
	 */
	private int hideTicks = 0;

	public final int getHp()
	{
		return hp;
	}
	
	public final int getMaxHp()
	{
		return maxHp;
	}

	public final void initBoss(int bossLevel, int x, int y)
	{
		// Each case loads a sprite pack and the matching action set from GameState; an unlisted
		// level leaves sprite, actions and damageValues as they were.
		switch(bossLevel)
		{
			case 0:
				sprite = Sprite.load(null, "boss_gao.pak", true, 1);
				actions = GameState.getInstance().actionSets[3].frames;
				this.bossLevel = bossLevel;
				
				maxHp = 15000;
				hp = 15000;

				damageValues = new int[2];
				damageValues[0] = 120;
				damageValues[1] = 160;
				
				expGain = 4500;
				enemyType = 1;
				break;
			
			case 1:
				sprite = Sprite.load(null, "boss_zongwang.pak", true, 1);
				actions = GameState.getInstance().actionSets[4].frames;
				this.bossLevel = bossLevel;
				
				maxHp = 40000;
				hp = 40000;
			
				damageValues = new int[2];
				damageValues[0] = 225;
				damageValues[1] = 290;
				
				expGain = 7000;
				enemyType = 2;
				break;
			
			case 2:
				sprite = Sprite.load(null, "boss_zonghan.pak", true, 1);
				actions = GameState.getInstance().actionSets[5].frames;
				this.bossLevel = bossLevel;

				// Stops the attack-animation ids so their first isStopped checks pass and the
				// first setAnimation call can start them.
				disableFrames();
				
				maxHp = 75000;
				hp = 75000;

				damageValues = new int[2];
				damageValues[0] = 370;
				damageValues[1] = 450;
				
				expGain = 9500;
				enemyType = 3;
				// getX() here is read before setPosition below, so the attack animation is placed
				// from the earlier position and is corrected on the first update.
				attackX = getX()-30;
				attackY = getY();
				break;
			
			case 3:
				sprite = Sprite.load(null, "boss_zongyao.pak", true, 1);
				actions = GameState.getInstance().actionSets[6].frames;
				this.bossLevel = bossLevel;
				
				maxHp = 90000;
				hp = 90000;

				damageValues = new int[2];
				damageValues[0] = 433;
				damageValues[1] = 590;
				
				expGain = 12000;
				enemyType = 4;
				break;
			
			case 4:
				sprite = Sprite.load(null, "boss_zongbi.pak", true, 1);
				actions = GameState.getInstance().actionSets[7].frames;
				this.bossLevel = bossLevel;
				
				maxHp = 120000;
				hp = 120000;

				damageValues = new int[4];
				damageValues[0] = 525;
				damageValues[1] = 735;
				damageValues[2] = 1000;
				damageValues[3] = 800;
				
				expGain = 14500;
				enemyType = 5;
				break;
			
			// Level 7 reuses level 2's sprites, action set and hit points but uses far lower
			// damage values; bossVariant 7 shares variant 2's behaviour everywhere.
			case 7:
				sprite = Sprite.load(null, "boss_zonghan.pak", true, 1);
				actions = GameState.getInstance().actionSets[5].frames;
				this.bossLevel = bossLevel;

				disableFrames();
				maxHp = 75000;
				hp = 75000;

				damageValues = new int[2];
				damageValues[0] = 100;
				damageValues[1] = 100;
				
				expGain = 9500;
				enemyType = 3;
				attackX = getX()-30;
				attackY = getY();
				break;
			
			default:
				break;
		}
		
		bossVariant = bossLevel;
		
		(bloodEffect = Sprite.load(null, "blood.pak", true, 1)).stop(0);
		bloodEffect.stop(3);
		(fireEffect = Sprite.load(null, "fire_attack.pak", true, 1)).stop(3);
		fireEffect.stop(10);
		
		setPosition(x, y);
		random = GameState.getInstance().random;

		// Ten slots for floating numbers; takeHit writes them in turn and wraps after slot 9.
		damageFont = BattleScreen.getInstance().bloodNumImage;
		damageAmounts = new short[10];
		damageXs = new short[10];
		damageYs = new short[10];
		damageTimers = new byte[10];
		
		// Difficulty 1 and any other value keep the base stats. Case 0 scales hp by 4/5, so 15000
		// becomes 60000 / 5 = 12000.
		switch(GameState.stageDifficulty)
		{
			case 0:
				maxHp = (maxHp << 2) / 5;
				hp = maxHp;
				break;
			
			// Hardest setting: hp times 7, damage times 7/2 and experience times 5/2, so level 0
			// damage 120 becomes 840 / 2 = 420 and its experience 4500 becomes 11250. The largest
			// hp, 120000 * 7 = 840000, stays well inside int.
			case 3:
			{
				maxHp *= 7;
				hp = maxHp;

				for (int i = 0; i < damageValues.length; i++)
				{
					damageValues[i] *= 7;
					damageValues[i] /= 2;
				}

				expGain *= 5;
				expGain /= 2;

				break;
			}
			
			// Doubles damage with a shift and quadruples hp, so level 0 has 60000 hp; experience
			// is times 3/2, so 4500 becomes 6750.
			case 2:
			{
				maxHp <<= 2;
				hp = maxHp;

				for (int i = 0; i < damageValues.length; i++)
					damageValues[i] <<= 1;

				expGain *= 3;
				expGain /= 2;

				break;
			}
		}
	}

	public final void onDefeated(BattleScreen battleScreen)
	{
		battleScreen.hero.addExp(expGain);
	}

	public final void update()
	{
		// A positive count ticks down and the attack animation reappears when it reaches 0; -1
		// skips this block and keeps it hidden.
		if (hideTicks != -1)
		{
			if (hideTicks > 0)
				hideTicks--;
			else
				attackVisible = true;
		}
		
		// attackKind 1 uses entry 0. With two entries, kind 2 and above use the last entry, 1.
		// With four entries, kinds 3 and 4 use entries 2 and 3.
		damage = damageValues[(attackKind < damageValues.length ? attackKind - 1 : damageValues.length - 1)];
		
		// A hit flagged by takeHit since the last tick switches to the hurt state before the state
		// machine below runs.
		if (hitPending)
		{
			actorState = 3;
			hitPending = false;
		}

		if (hp == 0 && actorState == 5)	// slowly fades out if dead
		{
			// stateTimer starts at 0 on entering state 5, so the boss blinks on alternate ticks
			// and is marked finished on the 31st fade tick.
			if (++stateTimer > 30)
				finished = true;
			
			if (stateTimer % 2 == 0)
				visible = false;
			else
				visible = true;
		}
		else
		{
			// Facing stays frozen once hp is zero, so the death animation keeps its last
			// direction.
			if (hp != 0)
			{
				if (BattleScreen.getInstance().hero.getX() < getX())
					facing = 1;
				else
					facing = 0;
			}

			switch(bossVariant)
			{
				case 0:
					updateAnimation();
					break;
				
				case 1:
					updateAnimation();
					break;
				
				case 2:
				case 7:
					// While one of these attack animations plays, attackX/attackY stay where the
					// attack placed them; otherwise the animation follows the boss 30 px to its
					// left (facing 0) or right (facing 1).
					if (animId == 3 || animId == 11 || animId == 16 || animId == 5 || animId == 13 || animId == 22 || animId == 23);
					else if (facing == 0)
					{
						attackX = getX()-30;
						attackY = getY();
					}
					else
					{
						attackX = getX()+30;
						attackY = getY();
					}

					switch(actorState)
					{
						case 0:
							setAction(0+facing);
							setAnimation(17);
							break;
						
						case 1:
							setAction(2+facing);
							setAnimation(17);

							// When every counter is spent, the boss returns to state 0 with
							// stateTimer 15, so the next decision comes after 3 more ticks instead
							// of 18.
							if (dashX == 0 && dashY == 0 && chaseTimer == 0)
							{
								actorState = 0;
								stateTimer = 15;
								break;
							}

							// A dash of -15 moves 6 px right on each of 15 ticks, 90 px in all;
							// vertical dashes move 4 px per tick, 60 px in all.
							if (dashX < 0)
							{
								move(6, 0);
								dashX++;
							}
							
							if (dashX > 0)
							{
								move(-6, 0);
								dashX--;
							}

							if (dashY < 0)
							{
								move(0, 4);
								dashY++;
							}
							
							if (dashY > 0)
							{
								move(0, -4);
								dashY--;
							}

							// A chase closes the vertical gap first, in 4 px steps until it is
							// within 8 px, then the horizontal gap, in 6 px steps until it is
							// within 60 px; reaching both ends it early, otherwise it ends after
							// chaseTimer ticks.
							if (chaseTimer != 0)
							{
								if (Math.abs(BattleScreen.getInstance().hero.getY() -getY()) > 8)
								{
									if (BattleScreen.getInstance().hero.getY() - getY() > 0)
										move(0, 4);
									else
										move(0, -4);
								}
								else if (Math.abs(BattleScreen.getInstance().hero.getX() -getX()) > 60)
								{
									if (BattleScreen.getInstance().hero.getX() - getX() > 0)
										move(6, 0);
									else
										move(-6, 0);
								}
								else
									chaseTimer = 0;

								if (chaseTimer > 0)
									chaseTimer--;
							}
							
							break;

						case 3:
						{
							dashY = 0;
							dashX = 0;
							
							int hurtAction = 4;

							// Caps stateTimer so the hurt state never leaves more than 20 ticks on
							// it.
							if (stateTimer > 20)
								stateTimer = 1;

							// A staggering hit uses action 6+facing, otherwise 4+facing, and plays
							// the matching stagger or flinch attack animation (19/21 or 18/20).
							if (staggered)
							{
								hurtAction = 6;
								staggered = false;
								stateTimer = 1;
								
								if (facing == 0)
									setAnimation(19);
								else
									setAnimation(21);
							}
							else if (facing == 0)
								setAnimation(18);
							else
								setAnimation(20);
							
							hurtAction += facing;

							// At zero hp the boss stops deciding and is marked inactive; state 4
							// then waits for the hurt action to finish before dying.
							if (hp == 0)
							{
								actorState = 4;
								decisionPending = false;
								active = false;
							}
							else
								actorState = 0;

							setAction(hurtAction);

							// Each effect sprite has one animation per facing; facing 1 uses blood
							// index 3 and fire index 10 instead of 0 and 3.
							int bloodFrame = 0, fireFrame = 3;

							if (facing == 1)
							{
								bloodFrame = 3;
								fireFrame = 10;
							}

							bloodEffect.restart(bloodFrame);
							effectX = getX();
							effectY = getY()-40;

							fireEffect.restart(fireFrame);
							
							if (cooldown > 0)
							{
							}

							break;
						}

						case 4:
						{
							int deathAction = 10+(facing);
							this.defaultAction = deathAction;

							// Waits until the animation of the hurt action 6+facing has stopped,
							// then switches to the death action and starts the fade timer at 0.
							if (sprite.isStopped(actions[6+(facing)].animationId))
							{
								setAction(deathAction);
								actorState = 5;
								stateTimer = 0;
							}

							break;
						}
						
						case 6:
						{
							// Hides the attack animation with no countdown for the whole volley.
							setHideTicks(-1);
							
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;
							
							decisionPending = false;
							
							setAction(8+(facing));
							boolean complete;
							
							if (!volleyStarted)
							{
								// The unsigned shift keeps the value non-negative, so the start
								// slot is 0 to 4.
								volleyStart = (GameState.getInstance().random.nextInt() >>> 1) % 5;
								volleyStarted = true;
							}
							
							// volleyCooldown starts at 1, so shots fire on ticks 2, 4, 6, 8 and 10
							// and the tick after the fifth shot resets the volley and ends the
							// attack.
							if (volleyRemaining > 0)
							{
								if (volleyCooldown > 0)
									volleyCooldown--;
								else
								{
									volleyCooldown = 1;
									Monster effect = new Monster();
									// For volleyStart 2 the slots are 3, 2, 1, 0, 1, giving y
									// offsets -17, 18, 3, -17 and 3 from the boss.
									int index = Math.abs(volleyStart-volleyRemaining) % 5;
									int offsetX = -17 + volleyOffsets[index];
									
									if (facing == 0)
										effect.init("boss_zonghan.pak", 23, -1, (byte)2, 14, getX()+20, getY()+offsetX, 2, 0, damage, 0);
									else
										effect.init("boss_zonghan.pak", 22, -1, (byte)2, 14, getX()-20, getY()+offsetX, -2, 0, damage, 0);
										
									BattleScreen.getInstance().addEffect(effect);
									volleyRemaining--;
								}
								
								complete = false;	// not done yet, one shot every other frame
							}
							else
							{
								volleyStarted = false;
								volleyCooldown = 1;
								volleyRemaining = 5;
								complete = true;
							}
							
							if (complete)
							{
								// Shows the attack animation again 14 ticks after the volley ends.
								setHideTicks(14);
								
								actorState = 0;
							}
							
							break;
						}
						
						case 7:
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;
							
							decisionPending = false;
							
							switch(bossVariant)
							{
								case 2:
								case 7:
									// Three-step attack: start animation 16 (retried until
									// setAnimation allows it), wait for it to stop, then spawn an
									// effect beside the hero and return to state 0.
									switch(attackStep)
									{
										case 0:
											setAction(10+facing);

											if (setAnimation(16))
												attackStep++;
											
											break;
		
										case 1:
										{
											if (sprite.isStopped(16))
											{
												setHideTicks(-1);
												
												Monster effect = new Monster();

												if (facing == 0)
													effect.init("boss_zonghan.pak", 5, -1, BattleScreen.getInstance().hero.getX() + 30, BattleScreen.getInstance().hero.getY() - 5, damage, 0);
												else
													effect.init("boss_zonghan.pak", 13, -1, BattleScreen.getInstance().hero.getX() - 30, BattleScreen.getInstance().hero.getY() - 5, damage, 0);
												
												BattleScreen.getInstance().addEffect(effect);
												attackStep++;
											}
											
											break;
										}

										case 2:
											// The attack animation reappears 12 ticks later, and
											// decisionPending is set again so the next choice
											// follows the usual 18-tick wait.
											setHideTicks(12);
											actorState = 0;
											attackStep = 0;
											decisionPending = true;
											break;
									}
									
									break;

								default:
									break;
							}

							break;

						case 8:
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;

							decisionPending = false;
							
							// Steps: set the action; place the attack animation beside the boss
							// and start 16; when 16 stops, start 5 or 13 at the hero's side; wait
							// for it to stop; then play 3 or 11 under the boss and return to state
							// 0.
							switch(attackStep)
							{
								case 0:
									setAction(10+facing);
									attackStep++;
									break;

								case 1:
									switch(bossVariant)
									{
										case 2:
										case 7:
											if (facing == 0)
											{
												attackX = getX()-30;
												attackY = getY();
											}
											else
											{
												attackX = getX()+30;
												attackY = getY();
											}
											break;
										
										default:
											break;
									}
									
									if (setAnimation(16))
										attackStep++;						
									
									break;

								case 2:
									if (sprite.isStopped(16))
									{
										if (facing == 0)
										{
											if (setAnimation(5))
											{
												attackX = BattleScreen.getInstance().hero.getX() + 30;
												attackY = BattleScreen.getInstance().hero.getY() - 5;
												attackStep++;
											}
										}
										else if (setAnimation(13))
										{
											attackX = BattleScreen.getInstance().hero.getX() - 30;
											attackY = BattleScreen.getInstance().hero.getY() - 5;
											attackStep++;
										}
									}

									break;
								
								case 3:
									switch(bossVariant)
									{
										case 2:
										case 7:
											// animId is 5 or 13 here, set in step 2, so this waits
											// for that strike to finish.
											if (sprite.isStopped(animId))
												attackStep++;

											break;
										
										default:
											break;
									}
									
									break;
								
								case 4:
								{
									setAction(8+facing);
									
									switch(bossVariant)
									{
										case 2:
										case 7:
											if (facing == 0)
												setAnimation(3);
											else
												setAnimation(11);
											
											attackX = getX();
											attackY = getY()+5;
											break;
										
										default:
											break;
									}

									// This step already returns to state 0, so step 5 runs only
									// the next time state 8 is processed, which then resets
									// attackStep and asks for a new decision.
									actorState = 0;
									attackStep++;
									break;
								}

								case 5:
									actorState = 0;
									attackStep = 0;
									decisionPending = true;
									break;
							}
							
							break;

						default:
							break;
					}

					// While alive, the resting action follows the current facing.
					if (hp != 0)
						defaultAction = facing;

					break;

				case 3:
					switch(actorState)
					{
						case 0:
							setAction(0+facing);
							break;
						
						case 1:
							setAction(2+facing);

							if (dashX == 0 && dashY == 0 && chaseTimer == 0)
							{
								actorState = 0;
								stateTimer = 15;
								break;
							}

							if (dashX < 0)
							{
								move(6, 0);
								dashX++;
							}
							
							if (dashX > 0)
							{
								move(-6, 0);
								dashX--;
							}

							if (dashY < 0)
							{
								move(0, 4);
								dashY++;
							}
							
							if (dashY > 0)
							{
								move(0, -4);
								dashY--;
							}

							if (chaseTimer != 0)
							{
								if (Math.abs(BattleScreen.getInstance().hero.getY() -getY()) > 8)
								{
									if (BattleScreen.getInstance().hero.getY() - getY() > 0)
										move(0, 4);
									else
										move(0, -4);
								}
								else if (Math.abs(BattleScreen.getInstance().hero.getX() -getX()) > 60)
								{
									if (BattleScreen.getInstance().hero.getX() - getX() > 0)
										move(6, 0);
									else
										move(-6, 0);
								}
								else
									chaseTimer = 0;

								if (chaseTimer > 0)
									chaseTimer--;
							}

							break;

						case 3:
						{
							dashY = 0;
							dashX = 0;
							
							int hurtAction = 4;

							if (stateTimer > 20)
								stateTimer = 1;

							if (staggered)
							{
								hurtAction = 6;
								staggered = false;
								stateTimer = 1;
							}
							
							hurtAction += facing;

							if (hp == 0)
							{
								actorState = 4;
								decisionPending = false;
								active = false;
							}
							else
								actorState = 0;

							setAction(hurtAction);

							int bloodFrame = 0, fireFrame = 3;

							if (facing == 1)
							{
								bloodFrame = 3;
								fireFrame = 10;
							}

							bloodEffect.restart(bloodFrame);
							
							effectX = getX();
							effectY = getY()-40;

							fireEffect.restart(fireFrame);
							
							if (cooldown > 0)
							{
							}

							break;
						}

						case 4:
						{
							int deathAction = 10+(facing);
							this.defaultAction = deathAction;

							if (sprite.isStopped(actions[6+(facing)].animationId))
							{
								setAction(deathAction);
								actorState = 5;
								stateTimer = 0;
							}

							break;
						}

						case 6:
						{
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;
							
							setAction(8+(facing));
							
							// Spawns a projectile 20 px in front of the boss and passes the hero
							// as its target.
							Monster effect = new Monster();

							if (facing == 0)
								effect.initWithTarget("fire_attack.pak", 13, -1, (byte)3, BattleScreen.getInstance().hero, 14, 50, getX()+20, getY()+1, 1, 3, damage, 10);
							else
								effect.initWithTarget("fire_attack.pak", 14, -1, (byte)3, BattleScreen.getInstance().hero, 14, 50, getX()-20, getY()+1, -1, 3, damage, 10);
							
							BattleScreen.getInstance().addEffect(effect);
							
							actorState = 0;
							
							break;
						}
						
						case 7:
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;
							
							// An effect at the hero's position, 10 px lower, is spawned only on
							// ticks when setAction returns true; this state does not reset
							// actorState itself.
							if (setAction(10+(facing)))
							{
								Monster effect = new Monster();
								effect.init("fire_attack.pak", 12, -1, BattleScreen.getInstance().hero.getX(), BattleScreen.getInstance().hero.getY() + 10, damage, 10);
								BattleScreen.getInstance().addEffect(effect);
							}
							
							break;

						default:
							break;
					}

					if (hp != 0)
						defaultAction = facing;

					break;

				case 4:
					switch(actorState)
					{
						case 0:
							setAction(0+(facing));
							break;
						
						case 1:
							setAction(2+(facing));

							if (dashX == 0 && dashY == 0 && chaseTimer == 0)
							{
								actorState = 0;
								stateTimer = 15;
								
								break;
							}

							if (dashX < 0)
							{
								move(6, 0);
								dashX++;
							}
							
							if (dashX > 0)
							{
								move(-6, 0);
								dashX--;
							}

							if (dashY < 0)
							{
								move(0, 4);
								dashY++;
							}
							
							if (dashY > 0)
							{
								move(0, -4);
								dashY--;
							}

							if (chaseTimer != 0)
							{
								if (Math.abs(BattleScreen.getInstance().hero.getY() -getY()) > 8)
								{
									if (BattleScreen.getInstance().hero.getY() - getY() > 0)
										move(0, 4);
									else
										move(0, -4);
								}
								else if (Math.abs(BattleScreen.getInstance().hero.getX() -getX()) > 60)
								{
									if (BattleScreen.getInstance().hero.getX() - getX() > 0)
										move(6, 0);
									else
										move(-6, 0);
								}
								else
									chaseTimer = 0;

								if (chaseTimer > 0)
									chaseTimer--;
							}

							break;

						case 3:
						{
							dashY = 0;
							dashX = 0;
							
							int hurtAction = 4;

							if (stateTimer > 20)
								stateTimer = 1;

							if (staggered)
							{
								hurtAction = 6;
								staggered = false;
								stateTimer = 1;
							}
							
							hurtAction += facing;

							if (hp == 0)
							{
								actorState = 4;
								decisionPending = false;
								active = false;
							}
							else
								actorState = 0;

							setAction(hurtAction);

							int bloodFrame = 0, fireFrame = 3;

							if (facing == 1)
							{
								bloodFrame = 3;
								fireFrame = 10;
							}

							bloodEffect.restart(bloodFrame);
							
							effectX = getX();
							effectY = getY()-40;

							fireEffect.restart(fireFrame);
							
							if (cooldown > 0)
							{
							}

							break;
						}

						case 4:
						{
							int deathAction = 10+(facing);
							this.defaultAction = deathAction;

							if (sprite.isStopped(actions[6+(facing)].animationId))
							{
								setAction(deathAction);
								actorState = 5;
								stateTimer = 0;
							}

							break;
						}

						case 6:
						{
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;
							
							setAction(8+(facing));
							actorState = 0;
							
							break;
						}
						
						case 7:
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;
							
							setAction(10+(facing));
							actorState = 0;
							
							break;

						case 8:
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;

							setAction(12+(facing));
							
							// Spawns a projectile 40 px in front of the boss and 10 px below it.
							Monster mon = new Monster();

							if (facing == 0)
								mon.init("boss_zongbi.pak", 14, -1, (byte)2, 14, getX()+40, getY()+10, 1, 0, damage, 0);
							else
								mon.init("boss_zongbi.pak", 14, -1, (byte)2, 14, getX()-40, getY()+10, -1, 0, damage, 0);
							
							BattleScreen.getInstance().addEffect(mon);
							actorState = 0;
							
							break;
						
						case 9:
							if (animTick > 100)
								animTick = 0;
							else
								animTick++;

							setAction(14+(facing));
							Monster effect = new Monster();
							effect.init("fire_attack.pak", 12, -1, BattleScreen.getInstance().hero.getX(), BattleScreen.getInstance().hero.getY() + 10, damage, 10);
							BattleScreen.getInstance().addEffect(effect);
							actorState = 0;
							
							break;
							
						default:
							break;
					}

					if (hp != 0)
						defaultAction = facing;

					break;
				
				default:
					break;
			}
		}

		// The base update runs after the state machine, so the actions and moves chosen above take
		// effect this tick.
		super.update();

		Hero heroTarget = BattleScreen.getInstance().hero;

		// Contact damage needs the hero within 15 px vertically and a sprite overlap. animTick,
		// which advances on each attack tick and wraps past 100, goes to registerHit with the
		// animation id, and registerHit decides whether this contact counts.
		if (Math.abs(heroTarget.getY() - getY()) < 15 && Sprite.collidesWith(sprite, getAnimationId(), getX(), getY(), heroTarget.sprite, heroTarget.getAnimationId(), heroTarget.getX(), heroTarget.getY(), false))
		{
			if (heroTarget.registerHit(animTick, getAnimationId()))
			{
				heroTarget.takeDamage(damage, isHeavyAttack());
			}
		}
			
		switch(bossVariant)
		{
			case 2:
			case 7:
				// the separate attack animation only hurts during its striking frames
				if ((animId == 3 || animId == 11 || animId == 16 || animId == 5 || animId == 13)
				&& Math.abs(heroTarget.getY() - attackY) < 15 && Sprite.collidesWith(sprite, animId, attackX, attackY, heroTarget.sprite, heroTarget.getAnimationId(), heroTarget.getX(), heroTarget.getY(), true))
				{
					heroTarget.takeDamage(damage, isHeavyAttack());
				}
				
				break;	
				
			default:
				break;
		}
		
		
		// Variant 1 shakes the device while its second attack kind plays action 10 or 11.
		switch(bossVariant)
		{
			case 1:
				if (attackKind == 2 && (currentAction == 10 || currentAction == 11))
					BattleScreen.vibrate();

				break;
			
			default:
				break;
		}
			
		// A pending decision waits until stateTimer reaches 18. A hit during the wait goes
		// straight to the hurt state, and a completed wait resets the timer and any dash before
		// rolling.
		if (decisionPending)
		{
			if (hitPending)
			{
				actorState = 3;
				hitPending = false;
			}
			else if (stateTimer < 18)
			{
				stateTimer++;
			}
			else
			{
				stateTimer = 0;
				dashX = 0;
				dashY = 0;

				switch(bossVariant)
				{
					case 0:
					case 1:
					{
						int heroX = BattleScreen.getInstance().hero.getX();
						int heroY = BattleScreen.getInstance().hero.getY();
						int threshold = 0;

						// Level 1 widens the horizontal attack range from 80 to 100 px.
						if (bossLevel == 1)
							threshold = 20;

						if ((Math.abs(heroX - getX())) < (80+threshold) && (Math.abs(heroY - getY()) < 15))
						{
							// The unsigned shift keeps the roll in 0..99. In range it is a 50/50
							// split between attack states 6 and 7.
							int dice = (random.nextInt() >>> 1) % 100;

							if (dice < 50)
							{
								this.actorState = 6;
								attackKind = 1;
							}
							else if (dice < 100)
							{
								this.actorState = 7;
								attackKind = 2;
							}
						}
						else
						{
							// Out of range: 10% stay idle, 30% dash horizontally toward the hero,
							// 30% dash vertically toward the hero and 30% chase for up to 15
							// ticks.
							int dice = (random.nextInt() >>> 1) % 100;

							if (dice < 10)
								this.actorState = 0;
							else if (dice < 40)
							{
								actorState = 1;

								if (heroX > getX())
									dashX = -15;
								else
									dashX = 15;
							}
							else if (dice < 70)
							{
								actorState = 1;

								if (heroY > getY())
									dashY = -15;
								else
									dashY = 15;
							}
							else if (dice < 100)
							{
								actorState = 1;
								chaseTimer = 15;
							}
						}

						break;
					}

					case 2:
					case 7:
					{
						int heroX = BattleScreen.getInstance().hero.getX();
						int heroY = BattleScreen.getInstance().hero.getY();

						// Variant 2/7 attacks within 100 px horizontally and 40 px vertically,
						// picking the volley 70% of the time.
						if ((Math.abs(heroX - getX())) < 100 && (Math.abs(heroY - getY()) < 40))
						{
							int dice = (random.nextInt() >>> 1) % 100;

							if (dice < 70)
							{
								this.actorState = 6;
								attackKind = 1;
							}
							else if (dice < 100)
							{
								this.actorState = 7;
								attackKind = 2;
							}
						}
						else
						{
							int dice = (random.nextInt() >>> 1) % 100;

							if (dice < 10)
								this.actorState = 0;
							else if (dice < 40)
							{
								actorState = 1;

								if (heroX > getX())
									dashX = -15;
								else
									dashX = 15;
							}
							else if (dice < 70)
							{
								actorState = 1;

								if (heroY > getY())
									dashY = -15;
								else
									dashY = 15;
							}
							else if (dice < 100)
							{
								actorState = 1;
								chaseTimer = 15;
							}
						}

						break;
					}
					
					case 3:
					{
						int heroX = BattleScreen.getInstance().hero.getX();
						int heroY = BattleScreen.getInstance().hero.getY();

						// A roll under 20 picks state 7 whatever the distance. A roll of 20 to 49
						// picks state 6 only within 150 px horizontally and 15 px vertically.
						// Anything else rolls again for movement.
						int dice = (random.nextInt() >>> 1) % 100;

						if (dice < 20)
						{
							this.actorState = 7;
							attackKind = 2;
						}
						else if (dice < 50 && (Math.abs(heroX - getX())) < 150 && (Math.abs(heroY - getY()) < 15))
						{
							this.actorState = 6;
							attackKind = 1;
						}
						else
						{
							dice = (random.nextInt() >>> 1) % 100;

							if (dice < 10)
								this.actorState = 0;
							else if (dice < 40)
							{
								actorState = 1;

								if (heroX > getX())
									dashX = -15;
								else
									dashX = 15;
							}
							else if (dice < 70)
							{
								actorState = 1;

								if (heroY > getY())
									dashY = -15;
								else
									dashY = 15;
							}
							else if (dice < 100)
							{
								actorState = 1;
								chaseTimer = 15;
							}
						}

						break;
					}
					
					case 4:
					{
						int heroX = BattleScreen.getInstance().hero.getX();
						int heroY = BattleScreen.getInstance().hero.getY();
						// Integer percent of hp left: 40000 of 120000 gives 33, which selects the
						// lowest band.
						int healthRemaining = (100 * hp) / maxHp;
						
						if (healthRemaining < 40)
						{
							int dice = (random.nextInt() >>> 1) % 100;
							
							// The tick checks come before the roll, and 210 is tested first, so a
							// tick such as 840 that is a multiple of both picks state 8.
							if ((Screen.tickCount % 210) == 0)
							{
								actorState = 8;
								attackKind = 3;
								break;
							}
							else if ((Screen.tickCount % 280) == 0)
							{
								actorState = 9;
								attackKind = 4;
								break;
							}
							else if (dice < 20)
							{
								actorState = 9;
								attackKind = 4;
								break;
							}
							else if (dice < 40)
							{
								actorState = 8;
								attackKind = 3;
								break;
							}
							else if (dice < 70)
							{
								// If the roll picks a close attack but the hero is out of range,
								// no break happens and control falls through to the movement roll
								// below.
								if ((Math.abs(heroX - getX())) < 80
								&& (Math.abs(heroY - getY()) < 15))
								{
									this.actorState = 6;
									attackKind = 1;
									break;
								}
							}
							else if (dice < 100)
							{
								if ((Math.abs(heroX - getX())) < 80
								&& (Math.abs(heroY - getY()) < 15))
								{
									this.actorState = 7;
									attackKind = 2;
									break;
								}
							}
						}
						else if (healthRemaining < 70)
						{
							int dice = (random.nextInt() >>> 1) % 100;
							
							if ((Screen.tickCount % 280) == 0)
							{
								actorState = 9;
								attackKind = 4;
								break;
							}
							else if (dice < 20)
							{
								actorState = 9;
								attackKind = 4;
								break;
							}
							else if (dice < 60)
							{
								if ((Math.abs(heroX - getX())) < 80
								&& (Math.abs(heroY - getY()) < 15))
								{
									this.actorState = 6;
									attackKind = 1;
									break;
								}
							}
							else if (dice < 100)
							{
								if ((Math.abs(heroX - getX())) < 80
								&& (Math.abs(heroY - getY()) < 15))
								{
									this.actorState = 7;
									attackKind = 2;
									break;
								}
							}
						}
						else if (healthRemaining < 100
						&& (Math.abs(heroX - getX())) < 80
						&& (Math.abs(heroY - getY()) < 15))
						{
							int dice = (random.nextInt() >>> 1) % 100;

							if (dice < 50)
							{
								this.actorState = 6;
								attackKind = 1;
							}
							else if (dice < 100)
							{
								this.actorState = 7;
								attackKind = 2;
							}

							break;
						}
						
						// no attack chosen, so move instead
						int dice = (random.nextInt() >>> 1) % 100;

						if (dice < 10)
							this.actorState = 0;
						else if (dice < 40)
						{
							actorState = 1;

							if (heroX > getX())
								dashX = -15;
							else
								dashX = 15;
						}
						else if (dice < 70)
						{
							actorState = 1;

							if (heroY > getY())
								dashY = -15;
							else
								dashY = 15;
						}
						else if (dice < 100)
						{
							actorState = 1;
							chaseTimer = 15;
						}
						
						break;
					}
						
					default:
						break;
				}
			}
		}
		else if (hp != 0 && ((Math.abs(BattleScreen.getInstance().hero.getX() - getX()) < 125)))
		{
			decisionPending = true;
		}
		
		// The attack sprite and both effect sprites are advanced here each tick, separately from
		// the body animation advanced by the base update.
		switch(bossVariant)
		{
			case 2:
			case 7:
				sprite.advance(animId, 1);
				break;
			
			default:
				break;
		}
		
		fireEffect.advance(3, 1);
		fireEffect.advance(10, 1);

		bloodEffect.advance(0, 1);
		bloodEffect.advance(3, 1);
	}
	
	/**
	 * State machine for variants 0 and 1. Movement, hurt and death match the other variants, while
	 * attack states 6 and 7 only set an action and return to state 0 in the same tick.
	 */
	private void updateAnimation()
	{
		switch(actorState)
		{
			case 0:
				setAction(0+facing);
			break;
		
			case 1:
			{
				setAction(2+facing);

				if (dashX == 0 && dashY == 0 && chaseTimer == 0)
				{
					actorState = 0;
					stateTimer = 15;
					
					break;
				}

				if (dashX < 0)
				{
					move(6, 0);
					dashX++;
				}

				if (dashX > 0)
				{
					move(-6, 0);
					dashX--;
				}

				if (dashY < 0)
				{
					move(0, 4);
					dashY++;
				}

				if (dashY > 0)
				{
					move(0, -4);
					dashY--;
				}

				if (chaseTimer != 0)
				{
					if (Math.abs(BattleScreen.getInstance().hero.getY() -getY()) > 8)
					{
						if (BattleScreen.getInstance().hero.getY() - getY() > 0)
							move(0, 4);
						else
							move(0, -4);
					}
					else if (Math.abs(BattleScreen.getInstance().hero.getX() -getX()) > 60)
					{
						if (BattleScreen.getInstance().hero.getX() - getX() > 0)
							move(6, 0);
						else
							move(-6, 0);
					}
					else
						chaseTimer = 0;

					if (chaseTimer > 0)
						chaseTimer--;
				}

				break;
			}

			case 3:
			{
				dashY = 0;
				dashX = 0;

				int hurtAction = 4;

				if (stateTimer > 20)
					stateTimer = 1;

				if (staggered)
				{
					hurtAction = 6;
					staggered = false;
					stateTimer = 1;
				}

				hurtAction += facing;

				if (hp == 0)
				{
					actorState = 4;
					decisionPending = false;
					active = false;
				}
				else
					actorState = 0;

				setAction(hurtAction);

				int bloodFrame = 0, fireFrame = 3;

				if (facing == 1)
				{
					bloodFrame = 3;
					fireFrame = 10;
				}

				bloodEffect.restart(bloodFrame);

				effectX = getX();
				effectY = getY()-40;

				fireEffect.restart(fireFrame);

				if (cooldown > 0)
				{
				}

				break;
			}

			case 4:
			{
				int deathAction = 10+(facing);
				this.defaultAction = deathAction;

				if (sprite.isStopped(actions[6+(facing)].animationId))
				{
					setAction(deathAction);
					actorState = 5;
					stateTimer = 0;
				}

				break;
			}

			case 6:
			{
				if (animTick > 100)
					animTick = 0;
				else
					animTick++;

				setAction(8+(facing));
				actorState = 0;
				break;
			}
			
			case 7:
				if (animTick > 100)
					animTick = 0;
				else
					animTick++;

				setAction(10+(facing));
				actorState = 0;
				break;

			default:
				break;
		}

		if (hp != 0)
			defaultAction = facing;
	}
	
	/**
	 * True when the current attack kind counts as heavy for this variant, for example kinds 2 and
	 * 3 for variants 3 and 4. The result is passed to the hero's takeDamage.
	 */
	private boolean isHeavyAttack()
	{
		boolean heavyAttack = false;

		switch(bossVariant)
		{
			case 0:
				if (attackKind == 1)
					heavyAttack = true;
				break;
			
			case 1:
				if (attackKind == 2 || attackKind == 1)
					heavyAttack = true;
				break;	
				
			case 2:
			case 7:
				if (attackKind == 3 && (animId == 3 || animId == 11))
					heavyAttack = true;

				break;	
				
			case 3:
				if (attackKind == 2 || attackKind == 3)
					heavyAttack = true;
				break;	
				
			case 4:
				if (attackKind == 2 || attackKind == 3)
					heavyAttack = true;
				break;	
				
			default:
				break;
		}
		
		return heavyAttack;
	}
	
	public final void paintActor(Graphics g, int xOffset, int yOffset, boolean flag)
	{	
		// visible is false on alternate ticks during the death fade, which makes the body blink.
		if (visible)
			super.paintActor(g, xOffset, yOffset, flag);
		
		switch(bossVariant)
		{
			case 2:
			case 7:
				if (attackVisible)
					sprite.drawCurrent(g, animId, attackX + xOffset, attackY + yOffset);

				break;	
				
			default:
				break;
		}
		
		// effectY is 40 px above the boss, so with the +50 here the fire is drawn 10 px below the
		// boss and the blood 40 px above it.
		if (!fireEffect.isStopped(10))
			fireEffect.drawCurrent(g, 10, effectX + xOffset, effectY + yOffset + 50);	// first number is selectedAnimationIndex
			
		if (!fireEffect.isStopped(3))
			fireEffect.drawCurrent(g, 3, effectX + xOffset, effectY + yOffset + 50);	// first number is selectedAnimationIndex
		
		if (!bloodEffect.isStopped(0))
			bloodEffect.drawCurrent(g, 0, effectX + xOffset, effectY + yOffset);	// first number is selectedAnimationIndex	
		
		if (!bloodEffect.isStopped(3))
			bloodEffect.drawCurrent(g, 3, effectX + xOffset, effectY + yOffset);	// first number is selectedAnimationIndex
		
		// Each live number is drawn 50 px above where the hit landed. 10 minus its timer, the
		// ticks elapsed so far (0 to 9), drives the UiDrawing offsets, so the number shakes and
		// moves as it ages.
		for (int i = 0; i < 10; i++)
		{
			if (damageTimers[i] > 0)
			{
				UiDrawing.drawNumberRightAligned(g, damageFont, damageAmounts[i], UiDrawing.shakeOffset(i, 10-damageTimers[i]) * 2 + damageXs[i] + xOffset, -(UiDrawing.shakeCurve(i, 10-damageTimers[i])) + damageYs[i] + yOffset - 50);
				damageTimers[i]--;
			}
		}
	}
	
	public final void takeHit(int damageMin, int damageMax, boolean staggered, boolean critical)
	{
		// Hits on a defeated boss are ignored, so they add no combo or numbers.
		if (hp == 0)
			return;
		
		BattleScreen.getInstance().addCombo();
		
		// Only flags the hit; update turns hitPending into the hurt state on its next tick.
		decisionPending = true;
		hitPending = true;
		this.staggered = staggered;
		this.critical = critical;

		// The amount is drawn from damageMin up to damageMax - 1. Min 100 and max 150 give 100 to
		// 149, and equal bounds give exactly damageMin.
		int amount = (damageMax - damageMin);

		if (amount != 0)
			amount = ((random.nextInt() >>> 1) % amount) + damageMin;
		else
			amount = damageMin;
		
		// A critical hit doubles the amount before it is applied and before it is shown.
		if (this.critical)
			amount <<= 1;
			
		hp -= amount;

		// hp is clamped at 0, and the final blow always staggers, so the hurt branch uses the
		// stagger action.
		if (hp <= 0)
		{
			hp = 0;
			this.staggered = true;
		}
		
		damageAmounts[damageIndex] = (short)amount;
		damageXs[damageIndex] = (short)getX();
		damageYs[damageIndex] = (short)getY();
		damageTimers[damageIndex] = 10;
		
		// After writing slot 9 the index wraps to 0, so an eleventh number overwrites the oldest
		// slot.
		if (damageIndex <= 8)
			damageIndex++;
		else
			damageIndex = 0;
	}
	
	/**
	 * Routes fixed damage through takeHit as a staggering, non-critical hit; heavyAttack is not
	 * used.
	 */
	public final void takeDamage(int damage, boolean heavyAttack)
	{
		takeHit(damage, damage, true, false);
	}

	/**
	 * -1 hides the attack animation until a later call sets a count. A positive count leaves the
	 * visibility as it is, and update shows it once the count reaches 0.
	 */
	private void setHideTicks(int ticks)
	{
		if (ticks == -1)
			attackVisible = false;
			
		hideTicks = ticks;
	}
	
	/**
	 * Restarts the attack animation and returns true only when allowed: 17 may restart once the
	 * current animation has stopped, and any other id only when it differs from the current one
	 * and the current one is 17 or has stopped. While 16 plays, setAnimation(5) returns false
	 * until 16 stops.
	 */
	private boolean setAnimation(int id)
	{
		if (id == 17 && sprite.isStopped(animId))
		{
			animId = id;
			sprite.restart(animId);
			
			return true;
		}
		else if (animId != id && id != 17 && (animId == 17 || sprite.isStopped(animId)))
		{
			animId = id;
			sprite.restart(animId);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Stops every animation id used by the separate attack sprite.
	 */
	private void disableFrames()
	{
		sprite.stop(3);
		sprite.stop(5);
		sprite.stop(11);
		sprite.stop(13);
		sprite.stop(16);
		sprite.stop(17);
		sprite.stop(18);
		sprite.stop(19);
		sprite.stop(20);
		sprite.stop(21);
		sprite.stop(22);
		sprite.stop(23);
	}
}
