/*
 * Keeps the task history as one list that OfflineStorage stores under the keys "history" and
 * "tasks". Each method loads the whole list again and filters or edits it in memory. Any method
 * that changes the list writes the whole list back. The writing methods are synchronized on the
 * repository instance, so they only serialise calls made on the same object.
 */
package eu.brirador.mobileapr.history;

import android.content.Context;
import android.util.Log;

import eu.brirador.mobileapr.api.ImageSource;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.api.TaskStatus;
import eu.brirador.mobileapr.util.OfflineStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocalHistoryRepository {
    public List<Task> getTasks(Context ctx) {
        return OfflineStorage.getList(ctx, "history", "tasks", Task[].class);
    }

    /**
     * Returns a new list of the tasks whose status equals the given one, sorted in Task's natural
     * order. When nothing is loaded, the list is empty rather than null.
     */
    public List<Task> getTasks(Context ctx, TaskStatus status) {
        List<Task> tasks = getTasks(ctx);
        List<Task> completed = new ArrayList<>();
        if (tasks != null) {
            for (Task t : tasks) {
                if (t.getStatus().equals(status)) {
                    completed.add(t);
                }
            }
        }
        Collections.sort(completed);
        return completed;
    }

    /**
     * Searches a freshly loaded list by id and returns null when no task matches or no list is
     * loaded.
     */
    public Task getTask(Context ctx, long id) {
        List<Task> tasks = getTasks(ctx);
        if (tasks != null) {
            for (Task t : tasks) {
                if (t.getId() == id) {
                    return t;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * First checks by id that the task exists, then loads the list again and removes the task
     * using equals. Removal therefore depends on Task.equals matching the stored copy, and the
     * list is saved only when removal succeeds.
     */
    public synchronized boolean deleteTask(Context ctx, Task task) {
        Task fromStorage = getTask(ctx, task.getId());
        if (fromStorage != null) {
            List<Task> tasks = getTasks(ctx);
            if (tasks.remove(task)) {
                OfflineStorage.putList(ctx, "history", "tasks", tasks);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes each task that is not DONE and was created more than two minutes before timestamp,
     * deleting its original image files first. Example: created 1,000,000 with timestamp 1,130,000
     * gives 130,000 ms, which is above 120,000, so the task is removed.
     */
    public synchronized void cleanTasks(Context ctx, long timestamp) {
        List<Task> tasks = getTasks(ctx);
        if (tasks != null) {
            Iterator<Task> it = tasks.iterator();
            while (it.hasNext()) {
                final Task t = it.next();
                if (!t.getStatus().equals(TaskStatus.DONE) && (timestamp - t.getCreated()) > 2 * 60 * 1000L) {
                    Log.i(LocalHistoryRepository.class.getSimpleName(), "Cleaned old task " + t.getId());
                    if (t.getImages() != null) {
                        for (ImageSource imageSource : t.getImages()) {
                            if (imageSource.getOriginalFile() != null) {
                                imageSource.getOriginalFile().delete();
                            }
                        }
                    }
                    // Iterator.remove lets the list shrink while it is being walked.
                    it.remove();
                }
            }
            // The list is written back even when no task was removed.
            OfflineStorage.putList(ctx, "history", "tasks", tasks);
        }
    }

    /**
     * Adds a task whose id is not stored yet. For an id that is already stored, it deletes the
     * stored task and appends the new version, so a replaced task moves to the end of the stored
     * list.
     */
    public synchronized void updateTask(Context ctx, Task task) {
        List<Task> tasks = getTasks(ctx);
        Task fromStorage = getTask(ctx, task.getId());
        if (fromStorage == null) {
            if (tasks == null) {
                tasks = new ArrayList<>();
            }
            tasks.add(task);
            OfflineStorage.putList(ctx, "history", "tasks", tasks);
        } else {
            if (deleteTask(ctx, fromStorage)) {
                // The list is loaded again because deleteTask saved a new list after the first
                // load.
                tasks = getTasks(ctx);
                if (tasks == null) {
                    tasks = new ArrayList<>();
                }
                tasks.add(task);
                OfflineStorage.putList(ctx, "history", "tasks", tasks);
            }
        }
    }
}
