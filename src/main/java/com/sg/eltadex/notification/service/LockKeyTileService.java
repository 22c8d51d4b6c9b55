/*
 * Quick Settings tile that toggles the key lock. Tapping an inactive tile starts
 * LockScreenOverlayService with the key-lock type, and tapping an active one stops a running
 * overlay. updateTileState sets the tile's state and icon tint and, when the overlay service
 * exists, hands the tile to it so that service can change it later. The tile is reset to inactive
 * on creation, on being added and on being removed.
 */
package com.sg.eltadex.notification.service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.common.util.AppUtils;

import com.sg.eltadex.R;

public class LockKeyTileService extends TileService {

    private void updateTileState(int state) {
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(state);
            Icon icon = tile.getIcon();
            // Active always tints the icon white; other states tint it gray only when the overlay
            // service exists, so otherwise the old tint stays.
            switch (state) {
                case Tile.STATE_ACTIVE:
                    icon.setTint(Color.WHITE);
                    if (LockScreenOverlayService.getInstance() != null) {
                        LockScreenOverlayService.getInstance().setKeyLockQsTile(tile);
                    }
                    break;
                default:
                    if (LockScreenOverlayService.getInstance() != null) {
                        icon.setTint(Color.GRAY);
                        LockScreenOverlayService.getInstance().setKeyLockQsTile(tile);
                    }
                    break;
            }
            tile.updateTile();
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        Tile tile = getQsTile();
        // An unavailable tile matches neither case, so the click does nothing. The active case
        // also acts only when the overlay is actually running.
        switch (tile.getState()) {
            case Tile.STATE_ACTIVE:
                if (LockScreenOverlayService.getInstance() != null && LockScreenOverlayService.IS_LOCK_SCREEN_SERVICE_RUNNING) {
                    LockScreenOverlayService.getInstance().stopLockScreenOverLay(true);
                    tile.setLabel(getString(R.string.nav_key_lock));
                    AppUtils.sendCloseSystemDialogs(LockKeyTileService.this);
                }
                break;
            case Tile.STATE_INACTIVE:
                Intent lockScreenIntent = new Intent(LockKeyTileService.this, LockScreenOverlayService.class);
                lockScreenIntent.putExtra("lockScreenType", LockForeGroundService.ACTION_KEY_LOCK);
                startService(lockScreenIntent);
                AppUtils.sendCloseSystemDialogs(LockKeyTileService.this);
                break;
        }

    }

    @Override
    public void onTileAdded() {
        AppUtils.hasNavigationBar(getResources());
        super.onTileAdded();
        updateTileState(Tile.STATE_INACTIVE);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateTileState(Tile.STATE_INACTIVE);

    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        updateTileState(Tile.STATE_INACTIVE);
    }
}
