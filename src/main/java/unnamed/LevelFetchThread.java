package unnamed;

final class LevelFetchThread extends Thread {
	private LevelMenu menu;
	
	LevelFetchThread(LevelMenu menu) {
		this.menu = menu;
	}
	
	public final void run() {
		String levelId = ((LeaderboardInfo)LevelMenu.levels.elementAt(menu.index)).levelId;
		ChallengerInfo ret = GameApp.fetchLevelInfo(LevelMenu.getSessionKey(menu), menu.levelInput.text.trim(), LevelMenu.gameType, levelId);
		// The busy state ends on every outcome, including a null result, which shows nothing.
		GameApp.endBusy();
		if (ret != null) {
			if ("0".equals(ret.code)) {
				GameApp.sessionGameId = ret.gameId;
				GameApp.restoreDisplay();
				GameApp.sessionLeaderboardId = levelId;
				KeyInput.log(new StringBuffer("....................levelId:").append(levelId).toString());
				GameApp.loader.loadLevel(levelId);
				return;
			} else if ("3001".equals(ret.code)) {
				LevelMenu.handleError(menu, ret.message);
				return;
			}
			// Codes other than "0" and "3001" only show the message as a tip.
			GameApp.showTip(ret.message);
		}
	}
}
