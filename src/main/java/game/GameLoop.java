/*
 * Declares a Thread subclass whose constructor takes the game canvas but keeps nothing from it.
 */
package game;

final class GameLoop
  extends Thread
{
  GameLoop(FishGameCanvas parent) {}
}
