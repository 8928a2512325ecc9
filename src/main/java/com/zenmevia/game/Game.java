package com.zenmevia.game;

import java.io.Serializable;

/**
 * the Game class is extended by the game-specific object: it holds the game's timing and states
 */
public class Game implements Serializable {
	/**
	 * fixed serial version: changing it makes games serialized before unreadable
	 */
	private static final long serialVersionUID = 1L;

	public int frameDelay = 40;	// time of one frame in milliseconds
	public int gameState;		// current game state (a button's state of 0 matches any)
	public int runState;		// current run state (a button's state of 0 matches any)
}
