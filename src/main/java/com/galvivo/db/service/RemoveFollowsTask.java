/*
 * Deletes follow rows by id on a background thread, then calls the listener on the main thread
 * with null, since a removal yields no list. Both ids and listener must be set before execute,
 * because the background and post-execute steps read them.
 */
package com.galvivo.db.service;

import android.os.AsyncTask;

import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoFollow_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;

// Deletes the follows with the given ids in the background, then notifies the listener.
final class RemoveFollowsTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Integer> ids;
        VideoFollowService.OnLoadListener listener;

        @Override
        protected Void doInBackground(Void... params) {
            return deleteFollows(params);
        }

        @Override
        protected void onPostExecute(Void voids) {
            notifyListener(voids);
        }

        protected Void deleteFollows(Void... params) {
            // Each id is looked up and deleted one at a time. Ids with no matching row are skipped
            // silently.
            for (int i = 0; i < ids.size(); i++) {
                VideoFollow video = SQLite.select().from(VideoFollow.class)
                        .where(VideoFollow_Table.ID.eq(ids.get(i)))
                        .querySingle();
                if (video != null) {
                    video.delete();
                }
            }
            return null;
        }

        protected void notifyListener(Void voids) {
            super.onPostExecute(voids);
            listener.onLoaded(null);
        }
    }
