package com.pelrevan.saraframe_app2

/**
 * Play screen of a Gali Desawar game (MMAPPSGaliDesawar): shows the game it was given, as
 * GameStage does.
 */
class GGameStageActivity : GameStage()
