package unnamed;

final class ChallengeThread extends Thread {
	private LevelMenu menu;
	
	ChallengeThread(LevelMenu menu) {
		this.menu = menu;
	}
	
	/**
	 * Sends the sponsor request for the selected level with its tries, trimmed stake text and
	 * target uid, then ends the busy state before checking the result, so a null result only
	 * clears it.
	 */
	public final void run() {
		String levelId = ((LeaderboardInfo)LevelMenu.levels.elementAt(menu.levelIndex)).leaderboardId;
		ChallengerInfo result = AppActivator.sponsorChallenge(LevelMenu.getTries(menu), menu.stakeInput.text.trim(), LevelMenu.targetUid, levelId);
		AppActivator.endBusy();
		if (result != null) {
			// Status "0" stores the challenge ids and loads the level; "3001" goes to the menu's
			// error handler; any other status shows its message as a tip.
			if ("0".equals(result.status)) {
				AppActivator.challengeId = result.challengerId;
				AppActivator.restoreDisplay();
				AppActivator.challengeLeaderboardId = levelId;
				Util.log("....................levelId:" + levelId);
				AppActivator.loader.loadLevel(levelId);
				return;
			} else if ("3001".equals(result.status)) {
				LevelMenu.handleError(menu, result.message);
				return;
			}
			AppActivator.showTip(result.message);
		}
	}
}
