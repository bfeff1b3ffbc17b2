/**
 * Links a turret-type object to the sprites that share its group id. setupTarget passes the
 * position and data to setupArea, keeps data[2] as the group id and returns -1. onModeChanged
 * walks the active sprite list, adds flag 1024 to each matching sprite and copies layerState into
 * its layer. resetMatchingSprites sets those layers to 3. Event 1001 is worth 2, event 600 is
 * worth 1, and any other event is worth 0.
 */
public final class ItemLayer extends Turret {
	public byte layerState;
	private short groupId;

	public final int setupTarget(int unusedA, int unusedB, int xPos, int yPos, short[] data) {
		super.setupArea(xPos, yPos, data);
		this.groupId = data[2];
		return -1;
	}

	protected final void onModeChanged() {
		for (Sprite member = Sprite.firstActive(true); member != null; member = member.nextSprite()) {
			if (member.groupId != this.groupId) {
				continue;
			}
			member.addFlags(1024);
			member.layer = this.layerState;
		}
	}

	public final long getEventValue(short event) {
		switch (event) {
			case 1001: return 2L;
			case 600: return 1L;
			default:       return 0L;
		}
	}

	public final void handleEvent(short event) {
		super.handleEvent(event);
	}

	public final void resetMatchingSprites() {
		for (Sprite member = Sprite.firstActive(true); member != null; member = member.nextSprite()) {
			if (member.groupId != this.groupId) {
				continue;
			}
			member.layer = 3;
		}
	}
}
