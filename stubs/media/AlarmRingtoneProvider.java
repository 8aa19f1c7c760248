package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device's media store, which Robolectric lacks: it holds the device's alarm
 * ringtones under the "media" authority, answers RingtoneManager's list query (internal volume,
 * selection is_alarm=1) and single-ringtone queries, and gives MediaPlayer each ringtone's media.
 */
public class AlarmRingtoneProvider extends ContentProvider {
    private final List<String> mTitles = new ArrayList<>();

    /** Registers the provider with these alarm ringtones, listed in the order given; ids run from 1. */
    public static void install(Context context, String... titles) {
        AlarmRingtoneProvider provider = Robolectric.setupContentProvider(AlarmRingtoneProvider.class, MediaStore.AUTHORITY);
        for (String title : titles) {
            provider.mTitles.add(title);
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, provider.mTitles.size());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /**
     * Selection, selectionArgs and sortOrder are ignored in this stub, so every stored ringtone
     * comes back in id order, unlike the platform media provider, which filters and sorts by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE };
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        List<String> path = uri.getPathSegments();
        // Any volume other than internal gives an empty cursor here, while the platform media
        // store also serves external media.
        if (!path.get(0).equals("internal")) {
            return cursor;
        }
        int only = path.size() > 3 ? Integer.parseInt(path.get(3)) : 0;
        for (int id = 1; id <= mTitles.size(); id++) {
            if (only != 0 && only != id) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                if (column.equals(MediaStore.Audio.Media._ID)) {
                    row[i] = id;
                } else if (column.equals(MediaStore.Audio.Media.TITLE)) {
                    row[i] = mTitles.get(id - 1);
                } else if (column.equals(MediaStore.Audio.Media.TITLE_KEY)) {
                    row[i] = mTitles.get(id - 1).toLowerCase();
                } else {
                    // A quoted string in a projection is a constant: the list's content URI.
                    row[i] = column.replace("\"", "");
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw in this stub, whereas the platform media provider accepts inserts.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
