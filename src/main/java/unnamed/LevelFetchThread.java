package unnamed;

final class LevelFetchThread extends Thread {
	private LevelMenu menu;
	
	LevelFetchThread(LevelMenu menu) {
		this.menu = menu;
	}
	
	public final void run() {
		String levelId = ((LeaderboardInfo)LevelMenu.levels.elementAt(menu.index)).leaderboardId;
		ChallengerInfo ret = AppActivator.sponsorChallenge(LevelMenu.getSessionKey(menu), menu.levelInput.text.trim(), LevelMenu.gameType, levelId);
		// The busy state ends on every outcome, including a null result, which shows nothing.
		AppActivator.endBusy();
		if (ret != null) {
			if ("0".equals(ret.status)) {
				AppActivator.sessionGameId = ret.challengerId;
				AppActivator.restoreDisplay();
				AppActivator.sessionLeaderboardId = levelId;
				Util.log(new StringBuffer("....................levelId:").append(levelId).toString());
				AppActivator.loader.loadLevel(levelId);
				return;
			} else if ("3001".equals(ret.status)) {
				LevelMenu.handleError(menu, ret.message);
				return;
			}
			// Codes other than "0" and "3001" only show the message as a tip.
			AppActivator.showTip(ret.message);
		}
	}
}
