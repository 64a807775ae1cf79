/*
 * Models a billiard ball: its type and number, where it is on the table, how it moves, its pocket
 * animation and how it is drawn. update() moves a ball that is rolling on the cloth. The static
 * collide() and resolveCollision() exchange velocity between two balls that touch.
 * updatePocketed() then carries a pocketed ball through falling in, dropping through the air and
 * resting at the bottom. The private BallState drives all of this, and draw() reads the upAxis and
 * sideAxis vectors that rolling and spin rotate, using a sphere mesh that buildSphere() lays out
 * as strips.
 */
package app.aim;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;

import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import app.math.Maths;

import com.badlogic.gdx.utils.TimeUtils;

import app.selronex.BilliardsTableState;

public class Ball {
	/**
	 * Only the snooker colours and the cue ball carry a fixed colour; every constant built with no
	 * arguments has a null colour and is not numbered.
	 */
	public enum BallType {
		NONE, 
		CUE_BALL	(false, new com.badlogic.gdx.graphics.Color(0.87f, 0.88f, 0.86f, 1.0f)),
		SOLID, 
		STRIPE,
		SNOOKER_COLOR,
		SELRONEX_SECOND_BALL,
		RED 		(false, new com.badlogic.gdx.graphics.Color(0.71f, 0.0f, 0.0f, 1.0f)),
		YELLOW 		(true, new com.badlogic.gdx.graphics.Color(0.91f, 0.89f, 0.0f, 1.0f)),
		GREEN 		(true, new com.badlogic.gdx.graphics.Color(0.17f, 0.4f, 0.15f, 1.0f)),
		BROWN 		(true, new com.badlogic.gdx.graphics.Color(0.36f, 0.2f, 0.07f, 1.0f)),
		BLUE 		(true, new com.badlogic.gdx.graphics.Color(0.18f, 0.15f, 0.56f, 1.0f)),
		PINK 		(true, new com.badlogic.gdx.graphics.Color(0.8f, 0.4f, 0.59f, 1.0f)),
		BLACK 		(true, new com.badlogic.gdx.graphics.Color(0.0f, 0.0f, 0.0f, 1.0f));
		private final Color color;
		private final boolean numbered;
		BallType() {
			this(false,null);
		}
		BallType(boolean number, Color col) {
			this.numbered=number;
			this.color=col;
		}
		
		public Color getColor() {
			return color;
		}
		
		public boolean isNumbered() {
			return numbered;
		}
		
	}
	
	/**
	 * Lifecycle of one ball: stop() and place() give ON_TABLE_STATIC, strike() and collisions give
	 * ON_TABLE_MOVING, fallIntoPocket() starts the three POCKET_ states, and removeFromPlay() ends
	 * in OUT_OF_PLAY.
	 */
	private enum BallState {
		UNDEFINED,
		BEING_PLACED,
		ON_TABLE_STATIC,
		ON_TABLE_MOVING,
		// Pocket animations 
		POCKET_FALLING_IN,
		POCKET_IN_AIR,
		POCKET_ON_BOTTOM,
		OUT_OF_PLAY,
		;
	}
	
	private static Color whiteColor = new Color(1f,1f,1f,1f);
	private static Color redColor = new Color(1f,0f,0f,1f);
	
	// Temporaries
	private final static com.badlogic.gdx.graphics.Color grayColor = new com.badlogic.gdx.graphics.Color(0.5f,0.5f,0.5f,1.0f);
	/**
	 * These scratch objects are static, so every Ball shares them and two draw calls must never
	 * run at the same time.
	 */
	private final static Matrix4 tmpMatrix = new Matrix4();
	private final static com.badlogic.gdx.math.Vector3 tmpUvMax = new com.badlogic.gdx.math.Vector3();
	private final static com.badlogic.gdx.math.Vector3 tmpUvMin = new com.badlogic.gdx.math.Vector3();
	/**
	 * Holds up to ten shader floats: ten when the ball is textured, six when it is drawn with a
	 * plain colour.
	 */
	private final static float ballConstants[] = new float[10];
	private final static Vector3 tmpAxisX = new Vector3();
	private final static Vector3 tmpAxisY = new Vector3();
	
	private BallState state=BallState.UNDEFINED;
	
	private final float radius;
	private final String textureName;
	private final int number;
	private final Vector3 position;
	private final Vector3 velocity;
	/**
	 * Orientation vectors, rotated by rolling and spin in update() and turned into texture angles
	 * in draw(); place() resets them to Z-up and Y-side.
	 */
	private final Vector3 upAxis, sideAxis;
	/**
	 * spin turns the ball about Z, while speed is the rolling term that feeds back into velocity
	 * in update() and applyRolling().
	 */
	private float spin;
	private float speed;
	/**
	 * Index into the table's pocket list; it is -1 except while the ball is pocketed.
	 */
	private int pocketIndex;
	/**
	 * Makes sure the smash sound is posted only once in each pocketing.
	 */
	private boolean smashed;
	
	private BallType type;
	
	/**
	 * Counts updatePocketed() calls since fallIntoPocket(), which guards against a ball that never
	 * finishes falling.
	 */
	private long pocketTicks;
	
	// Flash variables
	private long flashStart; /* milliseconds */
	private float flashAlpha;
	private boolean flashing;
	/**
	 * Set by startFlash(); updateFlash() takes the remainder by it, and a long remainder by zero
	 * throws ArithmeticException.
	 */
	private long flashPeriod; /* milliseconds */
	
	private void resetMotion() {
		velocity.setXYZ(0, 0, 0);
		speed=0f;
		spin=0f;
	}

	public void strike(Vector3 strikePoint, float force, float english, float spin) {
		// Aims the velocity from the ball centre toward strikePoint and scales it to length force;
		// if both points are the same, the velocity stays zero.
		this.velocity.setXY(strikePoint.getX() - this.position.getX(), strikePoint.getY() - this.position.getY());
		if(this.velocity.getX() != 0 || this.velocity.getY() != 0) {
			this.velocity.setLength(force);
		}
		// For example, english 0.5 with force 4 gives speed 2, which update() adds to the velocity
		// over the next frames.
		this.speed = english*force;
		this.spin = spin;
		
		state=BallState.ON_TABLE_MOVING;
	}

	public final void stop() {
		state=BallState.ON_TABLE_STATIC;
		// Resetting pocketIndex and smashed here means a ball that is pocketed again starts with
		// clean pocket state.
		pocketIndex=-1;
		smashed=false;
		resetMotion();
	}

	public final void removeFromPlay() {
		state=BallState.OUT_OF_PLAY;
		this.position.setZ(0);
		pocketIndex=-1;
		smashed=false;
		resetMotion();
	}
	
	public void setType(BallType type) {
		this.type=type;
	}

	public final void fallIntoPocket(int pocketIndex) {
		state=BallState.POCKET_FALLING_IN;
		// Must run before updatePocketed(), because stop(), place() and removeFromPlay() leave
		// pocketIndex at -1.
		this.pocketIndex=pocketIndex;
		smashed=false;
		this.pocketTicks=0;
	}

	public void setSpin(float spin) {
		this.spin=spin;
	}

	/**
	 * Set the rolling speed of the ball.
	 * 
	 * @param speed new speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void stopFlash() {
		this.flashing=false;
		this.flashStart=0;
	}

	/**
	 * Rolling constants used only by update(): friction per unit travelled, decay of the speed
	 * term, degrees per rotation and spin decay per frame.
	 */
	private static final float ballFrictionFactor=0.042f;
	private static final float ballForceOfFriction=0.9925f;
	private static final float ballAngularVelocityFactor = 1080f;
	private static final float spinSpeed=0.998f;

	/**
	 * 
	 * @param timeMillis
	 * @param cloth
	 * @return boolean isStillMoving
	 */
	public boolean update(int timeMillis, float cloth) {
		// The method returns false and changes nothing unless the ball is ON_TABLE_MOVING.
		if (state==BallState.ON_TABLE_MOVING) {
			final float distX=this.velocity.getX()*timeMillis;
			final float distY=this.velocity.getY()*timeMillis;
			this.position.add(distX,distY,0f);

			// Friction with cloth for rolling ball
			final float frictionLoss=Maths.hypot(distX, distY)*ballFrictionFactor;
			// The speed term left after friction loss stretches or shrinks the velocity: with
			// speed-frictionLoss 1.5 over 10 ms the factor is 1.01.
			this.velocity.scale(((this.speed-frictionLoss)*timeMillis)/1500f + 1f);

			// Only the part of speed above frictionLoss decays: speed 2 with loss 0.5 becomes
			// 1.5*0.9925+0.5 = 1.98875.
			this.speed = (this.speed-frictionLoss)*ballForceOfFriction + frictionLoss;

			// The turn angle is the rolled distance divided by the circumference: speed 2 over 10
			// ms with radius 1 gives 21600/6.283, about 3438.
			float ballAngularVelocity=(speed * timeMillis * ballAngularVelocityFactor) / (radius*2f*(float)Math.PI);
			this.upAxis.rotate(distY, distX, 0f, ballAngularVelocity);
			this.sideAxis.rotate(distY, distX, 0f, ballAngularVelocity);

			// Spin decays by 0.2% on each call, whatever the frame length, and rotates both axes
			// about Z by -spin*timeMillis.
			if(this.spin != 0) {
				// Friction affecting spin
				this.spin *= spinSpeed;

				// Spin turns the ball around the Z axis
				final float zAngle=-(this.spin)*timeMillis*1.0f;
				this.upAxis.rotate(0,0, 1.0f, zAngle);
				this.sideAxis.rotate(0,0, 1.0f, zAngle);
			}

			// General cloth friction 
			final float slowingDown=1-(cloth*timeMillis);
			// Cloth friction scales with time: cloth 0.001 over 10 ms keeps 99% of the velocity.
			this.velocity.scale(slowingDown);

			final boolean stopped=Maths.isWithinCircle(this.velocity.getX(),this.velocity.getY(),0.01f);
			// Reverse a ball that is rolling backwards as it stops
			if(this.speed < 0 && stopped) {
				// Applied only once the ball is almost still, so negative speed (back spin) turns
				// into rolling the other way instead of stopping.
				this.velocity.scale(-1f);
				this.speed *= -1f;
			}

			// The ball stops only when the velocity is inside radius 0.01 and the leftover speed
			// term is below 0.5; otherwise it keeps rolling.
			if(stopped && Maths.abs(this.speed-frictionLoss) < 0.5f) {
				stop();
			}
		}

		return state==BallState.ON_TABLE_MOVING;
	}

	/**
	 * Move a pocketed ball on through its pocket animation.
	 * 
	 * @return boolean true when the pocket no longer reports the ball as dropping
	 */
	public boolean updatePocketed(BilliardsTableState table, TableConfig tableConfig, int timeMillis, EventSink events) {
		// More than 1000 calls since fallIntoPocket() throws, so a ball that never reaches the
		// bottom cannot loop forever.
		if(++pocketTicks > 1000) {
			throw new RuntimeException("Ball spent too long in pocket");
		}
    
        final Pocket pocket=tableConfig.getPockets().get(pocketIndex);
        // Taken before the move so the drop event below fires only on the frame the ball first
        // passes the pocket depth.
        final boolean wasOnBottom=state == BallState.POCKET_ON_BOTTOM;
		
		// Moves in three dimensions here, unlike update(), because the fall through the air uses
		// velocity Z.
		this.position.addScaled(this.velocity,timeMillis);
		final boolean onBottom=position.getZ() < -pocket.getDepthInPocket(this);
		if(onBottom && !wasOnBottom) {
			this.velocity.setZ(0);
			state=BallState.POCKET_ON_BOTTOM;
			events.postScaled(EventSink.EventType.BALL_POCKET_DROP, 0.2f, table.normalizeX(getPosition().getX()));
		}
		
		float []result=new float[1];
		// collideCushions writes into result[0] the value that is turned into a smash strength
		// below, in units of ball diameter.
		if(table.collideCushions(this, 0.6f, events, result)) {
			final float angle=result[0]/(tableConfig.ballRadius()*2f);
			// The ratio has to pass 0.32 to count as a smash: a result of 0.8 with ball radius 1
			// gives 0.4 and posts it.
			if(angle > 0.32f && !this.smashed) {
				events.postScaled(EventSink.EventType.BALL_POCKET_SMASH, angle, table.normalizeX(getPosition().getX()));
				this.smashed = true;
			}
		}
		
    	if(!onBottom) {
			// Only a ball still in POCKET_FALLING_IN and nearer the pocket than its own radius is
			// pulled toward the centre; once it is in the air it stays there until it reaches the
			// bottom.
			if(pocket.distanceTo(this) < radius && state==BallState.POCKET_FALLING_IN) {
				// Pull ball into falling position
				float pullStrength;
				// A ball the pocket does not yet hold is forced in, starts from rest and gets a
				// 100-times pull, so it is drawn inside within a few frames.
				if (!pocket.isBallInPocket(this)) {
					pocket.forceBallIn(this);
					
					// Start the ball with no speed if we're force-placing it into the pocket 
					this.velocity.setXY(0, 0);
					pullStrength = 100f;
				} else {
					pullStrength = 1f;
				}
				
				// Slow the ball down
				this.velocity.scale(1f - (0.006f*timeMillis));
				
                // The offset to the pocket centre is divided by the pocket radius, so the pull
                // grows with distance: offset 0.5, radius 1, pull 1 over 16 ms adds 0.0264.
                final float magnitudeX=(pocket.getCenterX() - this.position.getX())/pocket.getRadius();
                final float magnitudeY=(pocket.getCenterY() - this.position.getY())/pocket.getRadius();
				
				this.velocity.add(magnitudeX*pullStrength*timeMillis*0.0033f, pullStrength*magnitudeY*timeMillis*0.0033f, 0f);
				// Z is held at zero while the ball is still sliding toward the centre.
				this.velocity.setZ(0);
				this.position.setZ(0);
			} else {
				// Drops the ball by 0.1*timeMillis per call; the state is set to POCKET_IN_AIR
				// only once.
				this.velocity.add(0, 0, -0.1f*timeMillis);
				if(state!=BallState.POCKET_IN_AIR) {
					state=BallState.POCKET_IN_AIR;
				}
			}
    	} else {
			// At the bottom the ball drifts in X and Y at the pocket's sink and maximum speeds,
			// per second scaled by timeMillis/1000.
			this.velocity.add(
					pocket.getSinkSpeed()*timeMillis*0.001f,
					pocket.getMaxBallSpeed() * timeMillis * 0.001f,
					0.0f);
    	}
    	
    	// A ball still falling in must stay inside the pocket, or this throws.
    	if(this.state==BallState.POCKET_FALLING_IN && !pocket.isBallInPocket(this)) {
    		throw new RuntimeException("Ball has escaped pocket!");
    	}

		// The pocket itself decides when the animation ends, so the caller keeps calling until
		// this returns true.
		return !pocket.isBallDropping(this);
	}
	
	/**
	 * @param timeNow current time in milliseconds
	 */
	public void updateFlash(long timeNow) {
		// Does nothing until startFlash() has run.
		if(!flashing) {
			return;
		}
		
		// Each period starts with a 500 ms triangle pulse and then stays dark: with period 2000,
		// elapsed 100 gives 1-150/250 = 0.4, elapsed 250 gives 1, and elapsed 600 gives 0.
		long elapsed=(timeNow - flashStart) % this.flashPeriod;
		if(elapsed < 500) {
			flashAlpha = (1f - Maths.abs(elapsed - 250)/250f);
		} else {
			flashAlpha = 0f;
		}
	}

	public void delayFlash(long timeNow) {
		// Moves the cycle to the end of its pulse, so the ball stays dark until the next period
		// starts.
		this.flashStart = timeNow-500;
	}
	
	public boolean isPocketedOnBottom() {
		return state==BallState.POCKET_ON_BOTTOM;
	}
	
	public void startFlash(long msPeriod) {
		// startFlash reads the clock itself, while updateFlash and delayFlash take a time from the
		// caller; both count in milliseconds from TimeUtils.millis().
		this.flashStart = TimeUtils.millis();
		this.flashPeriod=msPeriod;
		this.flashing=true;
	}

	public final boolean isOnTableOrFalling(boolean falling) {
		// With falling true, a ball in the first pocket phase still counts as on the table.
		return state==BallState.ON_TABLE_MOVING || state==BallState.ON_TABLE_STATIC || (falling && state==BallState.POCKET_FALLING_IN);
	}

	public final boolean isOnTable() {
		return state==BallState.ON_TABLE_MOVING || state==BallState.ON_TABLE_STATIC;
	}

	
	public BallType getType() {
		return this.type;
	}

	public boolean isCueBall() {
		return this.type==BallType.CUE_BALL;
	}

	public final boolean isInMotion() {
		// Counts a pocketed ball as in motion until its pocket state ends.
		return state==BallState.ON_TABLE_MOVING || state==BallState.POCKET_FALLING_IN || state==BallState.POCKET_IN_AIR || state==BallState.POCKET_ON_BOTTOM;
	}

	public int getNumber() {
		return number;
	}

	public final Vector3 getPosition() {
		return position;
	}

	public final float getRadius() {
		return radius;
	}
	
	public float getSpin() {
		return spin;
	}
	
	public float getSpeed() {
		return speed;
	}
	
	public final Vector3 getVelocity() {
		return velocity;
	}
	
	public final boolean isPocketed() {
		return state==BallState.POCKET_FALLING_IN || state==BallState.POCKET_IN_AIR || state==BallState.POCKET_ON_BOTTOM;
	}
	
	public void place(float xCenter, float yCenter) {
		this.position.setXYZ(xCenter, yCenter, 0.0f);
		// Returns the orientation to its starting axes so the texture does not keep the turn from
		// an earlier shot.
		this.upAxis.setXYZ(0.0f, 0.0f, 1.0f);
		this.sideAxis.setXYZ(0.0f, 1.0f, 0.0f);
		
		stop();
	}
	
	public void draw(GameApp game, ShaderProgram shaderProgram, Mesh sphereMesh, int precision, Matrix4 mvpMatrix) {
		// Balls that were never placed or are out of play are not drawn.
		if (this.state==BallState.UNDEFINED || this.state==BallState.OUT_OF_PLAY) {
			return;
		}
		
		Matrix4 tmpMat=tmpMatrix;
		// Translates the shared matrix to the ball's position, with X negated as coded; the corner
		// transforms and texture rotations below all build on this matrix.
		tmpMat.set(mvpMatrix).translate(-getPosition().getX(), getPosition().getY(), 0.0f);
		com.badlogic.gdx.math.Vector3 radiusMax=tmpUvMax;
		// Projects the ball's bounding-square corners (+r,+r) and (-r,-r) so the reflection map
		// can be scaled to the ball's size on screen.
		radiusMax.set(radius,radius,0f);
		radiusMax.mul(tmpMat);
		com.badlogic.gdx.math.Vector3 radiusMin=tmpUvMin;
		radiusMin.set(-radius,-radius,0f);
		radiusMin.mul(tmpMat);
		
		if(textureName!=null) {
			float xyAngle = 0.0f;
			// When sideAxis.x is zero, xyAngle stays 0 and no turn about Z is applied.
			if(this.sideAxis.getX()!=0) {
				xyAngle=(Maths.atan2Degrees(this.sideAxis.getX(), this.sideAxis.getY())-90f);
			}
			
			// Determine X and Y axis' of ball texture 
			
			Vector3 axisX=tmpAxisX;
			// Works on copies in the shared scratch vectors, so the ball's own axes are not
			// changed by drawing.
			axisX.copyFrom(this.upAxis);
			Vector3 axisY=tmpAxisY;
			axisY.copyFrom(this.sideAxis);
			
			axisX.rotate(0,0,1,-xyAngle);
			axisY.rotate(0,0,1,-xyAngle);
			// Each angle is measured after the turns before it, so the three rotations must be
			// applied to the matrix in this same order: Z, then X, then Y.
			final float yzAngle=-Maths.atan2Degrees(axisY.getY(), axisY.getZ());
			axisX.rotate(1,0,0,yzAngle);
			final float zxAngle=-Maths.atan2Degrees(axisX.getZ(), axisX.getX());
			
			// Rotate the texture to the ball's orientation
			tmpMat.rotate(0,0,1,xyAngle);
			tmpMat.rotate(1,0,0,yzAngle);
			tmpMat.rotate(0,1,0,zxAngle);
		}

		// The uniform takes the matrix that includes the translation and, for textured balls, the
		// texture rotation.
		shaderProgram.setUniformMatrix("u_MVPMatrix", tmpMat);
		
		// Load up spherical reflection for use in the shader 
		TextureRegion reflectionSprite=game.getSprite("reflection");
		// The shader samples the atlas page on unit 0; the batch may have left another texture there.
		reflectionSprite.getTexture().bind(0);

		// Send texture info to shader 
		int offset=0;
		// Layout for a textured ball: width, left U, height, top V, then the six shared values
		// that follow.
		if(textureName!=null) {
			TextureRegion sprite=game.getSprite(textureName);
			float widthToUse=(sprite.getU2()-sprite.getU());
			float heightToUse=(sprite.getV2()-sprite.getV());
			// Trims 1% from each side of the atlas region: a region 0.1 wide gives padding 0.001
			// and a usable width of 0.098.
			final float paddingWidth=widthToUse*0.01f;
			final float paddingHeight=0.01f*heightToUse;
			widthToUse = widthToUse - (paddingWidth*2);
			heightToUse = heightToUse - (2*paddingHeight);
			
			ballConstants[offset++]=widthToUse;
			ballConstants[offset++]=sprite.getU()+paddingWidth;
			ballConstants[offset++]=heightToUse;
			ballConstants[offset++]=sprite.getV()+paddingHeight;
		} else {
			// Without a texture, the type colour goes in its own uniform and the array holds only
			// the six shared values.
			shaderProgram.setUniformf("u_color", this.getType().getColor());
		}
		
		ballConstants[offset++]=radiusMin.x;
		ballConstants[offset++]=radiusMin.y;
		
		ballConstants[offset++]=reflectionSprite.getU();
		ballConstants[offset++]=reflectionSprite.getV();
		
		// Converts screen-space size to reflection-atlas UV: the UV span of the sprite divided by
		// the projected width and height of the ball.
		ballConstants[offset++]=(reflectionSprite.getU2()-reflectionSprite.getU())/(radiusMax.x-radiusMin.x);
		ballConstants[offset++]=(reflectionSprite.getV2()-reflectionSprite.getV())/(radiusMax.y-radiusMin.y);
		
		// Only the first offset floats are uploaded, six or ten depending on the texture.
		shaderProgram.setUniform1fv("u_BallConstants", ballConstants, 0, offset);

		int vertexOffset=0; /* Offset in ball verts */
		// Matches buildSphere: precision/2 strips, each made of precision+1 vertex pairs;
		// precision 16 draws 8 strips of 34 vertices at offsets 0, 34, 68 and so on.
		int vertexCount=precision+1;
		for (int index=0; index < precision/2; index++) {
			sphereMesh.render(shaderProgram, GL20.GL_TRIANGLE_STRIP, vertexOffset, vertexCount*2);
			vertexOffset+=2*vertexCount;
		}
	}
	
	public void drawShadow(GameApp game, Batch gl, float ballShadowFactor) {
		// The highlight shows only while the flash pulse is lit and the ball is on the table.
		if (!this.flashing || !this.isOnTable() || this.flashAlpha == 0) {
			return;
		}
		// Blends the size from the ball radius at alpha 0 to ballShadowFactor*1.05 at alpha 1:
		// radius 1, factor 2, alpha 0.5 gives 1.55.
		float radiusToUse=this.radius + this.flashAlpha * (ballShadowFactor*1.05f - this.radius);
		
		gl.setColor(grayColor);
		// Simple shadow sprite 
		TextureRegion sprite=game.getSprite("depressedcircle");
		
		float x1=position.getX() - radiusToUse;
		float y1=position.getY() - radiusToUse;

		float width;
		float height=width=radiusToUse*2f;
		
		gl.draw(sprite, x1, y1, width, height);
		
		// Sets the shared batch colour back to white so later sprites are not tinted gray.
		gl.setColor(Color.WHITE);
	}

	public Ball() {
		// Makes a ball with zero radius and a null type and texture.
		this(0f,null,0,null);
	}
	
	public Ball(float radius, BallType type, int number) {
		this(radius, type, number, null);
	}
	
	public Ball(float radius, BallType type, int number, String textureName) {
		this.radius = radius;
		this.type = type;
		this.number = number;
		this.textureName = textureName;
		
		this.position = new Vector3();
		this.velocity = new Vector3();
		
		// Starts with the same axes that place() restores.
		this.upAxis = new Vector3(0.0f,0.0f,1.0f);
		this.sideAxis = new Vector3(0.0f,1.0f,0.0f);

	}

	public Ball(Ball other) {
		// Create from other 
		
		this.textureName=other.textureName;
		
		this.type=other.type;
		this.number=other.number;
		this.radius=other.radius;
		
		// Each vector gets its own new Vector3 built from the other ball's, so moving the copy
		// does not move the original through a shared object.
		this.position=new Vector3(other.position);
		this.velocity=new Vector3(other.velocity);
		
		this.speed=other.speed;
		this.spin=other.spin;
		
		this.state=other.state;
		
		this.pocketIndex=other.pocketIndex;
		this.smashed=other.smashed;
		this.pocketTicks=other.pocketTicks;

		this.upAxis=new Vector3(other.upAxis);
		this.sideAxis=new Vector3(other.sideAxis);
		
		this.flashStart=other.flashStart;
		this.flashAlpha=other.flashAlpha;
		this.flashing=other.flashing;
		this.flashPeriod=other.flashPeriod;
	}

	public static void separateOverlap(Ball lastBall, Ball ball) {
		final float distance = Maths.hypot(
				lastBall.getPosition().getX() - ball.getPosition().getX(), 
				lastBall.getPosition().getY() - ball.getPosition().getY());
		
		// The target gap is the sum of the radii plus 0.001, so balls that just touch are also
		// pushed apart slightly.
		if(distance < lastBall.radius + ball.radius + 0.001f) {
			// If balls are overlapping, move them apart
			float ratio = ((lastBall.radius + ball.radius+0.001f)/distance)-1f;
			
			// ratio stretches the centre offset to the target: radii 1 and 1 at distance 1.5 give
			// ratio 0.334, and one ball moves 0.501, ending 2.001 apart.
			final float makeMoreRealX=(lastBall.getPosition().getX() - ball.getPosition().getX())*ratio;
			final float makeMoreRealY=(lastBall.getPosition().getY() - ball.getPosition().getY())*ratio;

			// Only one ball moves; the fractional part of lastBall's X decides which one.
			if(lastBall.getPosition().getX() - Math.floor(lastBall.getPosition().getX()) < 0.5) {
				lastBall.position.add(makeMoreRealX, makeMoreRealY, 0f);
			} else {
				ball.position.add(-makeMoreRealX,-makeMoreRealY,0f);
			}
		}
		
	}
	
	/**
	 * Turn the ball's rolling speed into velocity along the given direction.
	 * @param ball
	 * @param distX
	 * @param distY
	 */
	private static void applyRolling(Ball ball,float distX,float distY) {
		// A zero direction leaves the velocity and speed unchanged.
		if(distX != 0 || distY != 0) {
			float distanceToTravel = Maths.hypot(distX,distY);
			// Dividing speed by 3.4 times the direction length adds a vector of length speed/3.4
			// along the direction: speed 3.4 adds exactly one unit.
			float portionOfCircum=(distanceToTravel*3.4f);
			float roller = (ball.getSpeed()/portionOfCircum);

			ball.getVelocity().setXY(ball.velocity.getX() + (distX*roller), ball.velocity.getY() + (distY*roller));
			// The rolling term is used up here, so it is not added again by update().
			ball.setSpeed(0);
		}
	}

	/**
	 * 
	 * @param lastBall
	 * @param ball
	 * @param force
	 * @param force_OUT receives the change of speed of lastBall
	 * @return boolean is touching
	 */
	public static boolean collide(Ball lastBall, Ball ball, float force, float []force_OUT) {
		// isTouching uses twice lastBall's radius, so it expects both balls to be the same size.
		if(!Ball.isTouching(lastBall, ball)) {
			return false;
		}
		
		// Two resting balls that touch are simply stopped
		if(
			lastBall.velocity.getX()==0 && lastBall.velocity.getY()==0 && 
			ball.velocity.getX()==0 && ball.velocity.getY()==0) {
			// In this branch force_OUT is not written, and the caller's array keeps its old value.
			lastBall.stop();
			ball.stop();
		} else {
			resolveCollision(lastBall, ball, force, true, force_OUT);
		}
		
		// If balls are overlapping, move them apart
		separateOverlap(lastBall, ball);
		// Both balls end up moving even after stop() above; update() stops them again once they
		// are still.
		lastBall.state=BallState.ON_TABLE_MOVING;
		ball.state=BallState.ON_TABLE_MOVING;

		return true;
	}
	
	public static void resolveCollision(Ball lastBall, Ball ball, float force, boolean quadratic, float []force_OUT) {
		// Copies of the velocities from before the hit, which applyRolling and applySpinFriction
		// need after the velocities have been replaced.
		final float velX1 = lastBall.velocity.getX();
		final float velY1 = lastBall.velocity.getY();
		final float velX2 = ball.velocity.getX();
		final float velY2 = ball.velocity.getY();
		
		//						//
		// Collision Resolution //
		//						//
		
		final float v_dotX = lastBall.velocity.getX()-ball.velocity.getX();
		// Relative velocity of lastBall as seen from ball; v_x and v_y are its unit direction.
		final float v_dotY = lastBall.velocity.getY()-ball.velocity.getY();
		final float v_dotHypot = Maths.hypot(v_dotX,v_dotY);
		final float v_x = v_dotX / v_dotHypot;
		final float v_y = v_dotY / v_dotHypot;
		
		float x,y,x2,y2;
		
		float vpaTop = Maths.square(v_dotX) + Maths.square(v_dotY);
		
		// When the relative velocity is zero, the quadratic cannot be solved and the
		// centre-to-centre normal is used instead.
		if(quadratic && vpaTop != 0) {
			// Point of impact: solve |p1 + a*v - p2| = 2r for a
			float vpaBottom = v_dotX * 2f * (lastBall.getPosition().getX() - ball.getPosition().getX()) + 2f * v_dotY * (lastBall.getPosition().getY() - ball.getPosition().getY());
			float vpc = Maths.square(lastBall.getPosition().getX() - ball.getPosition().getX()) + Maths.square(lastBall.getPosition().getY() - ball.getPosition().getY()) - Maths.square(lastBall.radius) * 4f;

			// alpha is the positive root of the distance equation along the relative path, and
			// both balls are assumed to have lastBall's radius.
			float alpha = Maths.solveQuadraticPositive(vpaTop,vpaBottom,vpc);

			final float impactX = lastBall.getPosition().getX()+(v_dotX * alpha);
			final float impactY = lastBall.getPosition().getY()+(alpha * v_dotY);
			// Unit normal from the impact point to ball's centre, which is the direction ball is
			// pushed.
			float hypot2 = Maths.hypot(ball.getPosition().getX()-impactX,ball.getPosition().getY()-impactY);
			x = (ball.getPosition().getX()-impactX)/hypot2;
			y = (ball.getPosition().getY()-impactY)/hypot2;
		} else {
			float hypot2 = Maths.hypot(ball.getPosition().getX()-lastBall.getPosition().getX(),ball.getPosition().getY()-lastBall.getPosition().getY());
			x = (ball.getPosition().getX()-lastBall.getPosition().getX())/ hypot2;
			y = (ball.getPosition().getY()-lastBall.getPosition().getY())/ hypot2;
		}
		// The first tangent is (y,-x): x2 holds -x while y2 is still y.
		x2=-x;

		// Write the relative velocity as m*(x,y) + n*(y2,x2)
		float m = (y*v_y - x2*v_x) / (y*y - x*x2);
		float n = (v_x - (x*m))/y;

		if(m< -0.00001f || n< -0.00001f) {
			// Negative coefficients: solve again with the mirrored tangent
			y2 = -y;
			// If the unit relative velocity would need a negative part on the (y,-x) tangent, it
			// is solved again with the mirrored tangent (-y,x).
			m = (v_y*y2 - x*v_x) / (y2*y - x*x);
			n = (v_x - (x*m))/y2;
			x2 = x;
		} else {
			y2 = y;
		}
		// Division by zero falls back to a pure normal or pure tangent split. A head-on hit with
		// normal (1,0) and velocity (1,0) gives m=1 and n=NaN, and so becomes n=0, m=1.
		if(Float.isInfinite(n) || Float.isNaN(n)) {
			n = 0f;
			m = 1f;
		} else if(Float.isInfinite(m) || Float.isNaN(m)) {
			m = 0f;
			n = 1f;
		}
		if(m< -0.00001f || n< -0.00001f) {
			throw new RuntimeException("M or N is invalid: "+m+","+n+" "+"Initial values: ball1 Pos: ("+lastBall.position.getX()+","+lastBall.position.getY()+") ball1 Vel: ("+lastBall.velocity.getX()+","+lastBall.velocity.getY()+") ball2 Pos: ("+ball.position.getX()+","+ball.position.getY()+") ball2 Vel: ("+ball.velocity.getX()+","+ball.velocity.getY()+")");
		}

		// impulse is the relative speed times force, split between tangent and normal in the ratio
		// n:m.
		final float mnSum = n + m;
		final float impulse = v_dotHypot * force;
		final float nPart = (n/mnSum) * impulse;
		final float mPart = (m/mnSum) * impulse;
		
		// lastBall keeps ball's old velocity plus the tangent part, and ball gains the normal
		// part. In the head-on case with force 1, lastBall stops and ball leaves at (1,0).
		lastBall.velocity.setXY(ball.velocity.getX() + (y2*nPart), ball.velocity.getY() + (nPart*x2));
		ball.velocity.setXY(
			ball.velocity.getX()+(x*mPart), 
			ball.velocity.getY()+(mPart*y));
		
		// Reports how much lastBall's velocity changed, 1 in the head-on example, and passes the
		// same value to the spin friction of both balls.
		final float dist=Maths.hypot(velX1-lastBall.velocity.getX(), velY1-lastBall.velocity.getY());
		force_OUT[0]=dist;
		
		// The rolling term is added along each ball's direction before the hit.
		applyRolling(lastBall, velX1, velY1);
		applyRolling(ball,velX2,velY2);
		
		if(lastBall.getSpin() !=0) {
			applySpinFriction(lastBall, velX1, velY1, dist);
		}
		
		if(ball.getSpin() !=0) {
			applySpinFriction(ball,velX2,velY2, dist);
		}
		
		lastBall.state=BallState.ON_TABLE_MOVING;
		ball.state=BallState.ON_TABLE_MOVING;
	}
	
	public static boolean isTouching(Ball lastBall, Ball ball) {
		return Maths.isWithinCircle(
				lastBall.getPosition().getX() - ball.getPosition().getX(), 
				lastBall.getPosition().getY()-ball.getPosition().getY(), 
				(lastBall.radius*2));
	}

	private static void applySpinFriction(Ball ball, float distX, float distY, float hypot) {
		// Spin sucked in by other ball 
		float spinProp=(Maths.square(distX)+Maths.square(distY));
		// Spin is cut by the squared change divided by the squared speed before the hit: a change
		// of 0.6 at speed 1 keeps 64% of the spin.
		spinProp = 1-Maths.square(hypot)/spinProp;

		ball.setSpin(ball.getSpin()*spinProp);
	}
	
	/**
	 * Build a new sphere using <code>precision</code> for round edges.
	 *  
	 * @param radius
	 * @param precision
	 * @return
	 */
	public static Mesh createSphere(float radius, int precision) {
		// Builds the mesh without normals, so each vertex has five floats: position and UV.
		return buildSphere(radius, precision, false);
	}
	
	private static Mesh buildSphere(float radius, int precision, boolean enableNormals) {
	    // Negative values throw first; a precision below 4 and a radius of exactly zero also throw
	    // further on.
	    if ( radius < 0.0f )
	        throw new RuntimeException( "radius cannot be negative" );
	    if ( precision < 0 )
	        throw new RuntimeException( "precision cannot be negative" );
	    // Each stack is one triangle strip covering two steps of latitude, and each slice is one
	    // longitude step; precision+1 slices repeat the seam vertex so U runs from 0 to 1.
	    final int stackCount = (precision / 2);
	    final int sliceCount = (precision + 1);
	    
	    if(precision < 4) {
	    	throw new RuntimeException("Code for small sphere's unsupported");
	    } else if(radius > 0) {
	    	// Each strip vertex pair uses 10 floats, or 16 with normals: precision 8 gives 4
	    	// stacks of 9 pairs, 72 vertices and 360 floats.
	    	final int stripVertices = sliceCount*stackCount;
	    	final float[] buffer;
	    	if(enableNormals) {
	    		buffer=new float[stripVertices*16];
	    	} else {
	    		buffer=new float[stripVertices*10];
	    	}
	    	 
	    	int posIndex=0;
	    	for (int index_theta=0; index_theta<stackCount; index_theta++) {
			    	final float vTop=(float) (2 * index_theta);
			    	// Latitude runs from -pi/2 in steps of 2*pi/precision; with an even precision,
			    	// the last stack ends exactly at +pi/2.
			    	final float phi=vTop * MathUtils.PI / (float) precision - MathUtils.HALF_PI;
			    	final float vBottom=(float) (2 * (index_theta+1));
			    	final float nextPhi=vBottom * MathUtils.PI / (float) precision - MathUtils.HALF_PI;
			    	// Writes the next ring before the current ring, so that with GL_TRIANGLE_STRIP
			    	// in draw() the vertices alternate between the two rings.
			    	for(int index=0; index <= precision; index++) {
			    		final double theta=index * 2 * MathUtils.PI / (float) precision;
			    		final float u=index/(float)precision;
			    		
			    		// Vertex on the next ring
			    		float normalX=(float) Math.cos(nextPhi)*(float) Math.cos(theta);
			    		// The unit-sphere point is also the normal; it is scaled by radius for the
			    		// position.
			    		float normalY=(float) Math.sin(nextPhi);
			    		float normalZ=(float) Math.cos(nextPhi)*(float) Math.sin(theta);
				    	buffer[posIndex]=radius*normalX; //  Positions
				    	buffer[posIndex+1]=radius*normalY;
				    	buffer[posIndex+2]=radius*normalZ;
				    	buffer[posIndex+3]=u;
				    	buffer[posIndex+4]=vBottom/precision;
				    	posIndex+=5;
				    	if(enableNormals) {
				    		buffer[posIndex]=normalX;
				    		buffer[posIndex+1]=normalY;
				    		buffer[posIndex+2]=normalZ;
				    		posIndex+=3;
				    	}
	
			    		// Vertex on the current ring
			    		normalX=(float) Math.cos(phi)*(float) Math.cos(theta);
			    		normalY=(float) Math.sin(phi);
			    		normalZ=(float) Math.cos(phi)*(float) Math.sin(theta);
				    	buffer[posIndex]=radius*normalX;
				    	buffer[posIndex+1]=radius*normalY;
				    	buffer[posIndex+2]=radius*normalZ;
				    	buffer[posIndex+3]=u;
				    	// V is the ring index over precision, running from 0 to 1 down the sphere
				    	// in steps of 2/precision.
				    	if(buffer[posIndex+3] > 1f) {
				    		buffer[posIndex+3]=buffer[posIndex+3]-1f;
				    	}
				    	buffer[posIndex+4]=vTop/precision;
				    	posIndex+=5;
				    	if(enableNormals) {
				    		buffer[posIndex]=normalX;
				    		buffer[posIndex+1]=normalY;
				    		buffer[posIndex+2]=normalZ;
				    		posIndex+=3;
				    	}
			    	}
	    	}
	    	Mesh mesh;
	    	if(enableNormals) {
	    		// The vertex count equals the number of pairs times two, matching how draw() steps
	    		// through the strips; no index buffer is used.
	    		mesh=new Mesh(false, stackCount*sliceCount*2, 0, 
					new VertexAttribute(Usage.Position, 3, "a_Position"),
					new VertexAttribute(Usage.TextureCoordinates, 2, "a_TexCoordinate"),
					new VertexAttribute(Usage.Normal, 3, "a_Normal"));
	    	} else {
	    		mesh=new Mesh(false, stackCount*sliceCount*2, 0, 
					new VertexAttribute(Usage.Position, 3, "a_Position"),
					new VertexAttribute(Usage.TextureCoordinates, 2, "a_TexCoordinate"));
	    	}
	    	
	    	mesh.setVertices(buffer);
	    	// With auto-binding off, Mesh.render does not bind the vertex data on each call, so
	    	// the caller must bind the mesh to the shader around draw().
	    	mesh.setAutoBind(false);
	    	
	    	return mesh;
	    }
	    
	    // Reached only when radius is exactly zero.
	    throw new RuntimeException("Code for small sphere's unsupported");
	}
}
