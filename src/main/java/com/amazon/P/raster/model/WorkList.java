package com.amazon.P.raster.model;

import com.amazon.rasterizer.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of raster tasks that can be converted to a JSON object for the rasterizer.
 */
public class WorkList {
	private static final String WORK_LIST_KEY = "workList";

	/**
	 * The owning workspace, kept for callers to retrieve.
	 */
	private final Workspace owner;
	private final List<RasterTask> tasks;
	/**
	 * Starts as an empty report so that getOptions never returns null unless it is replaced
	 * through setOptions.
	 */
	private ImageDimensionsReport options;

	public WorkList(Workspace owner) {
		this.owner = owner;
		this.tasks = new ArrayList<>();
		this.options = new ImageDimensionsReport();
	}

	/**
	 * Adds a RasterTask (a description of what to rasterize) to this WorkList.
	 */
	public void addTask(RasterTask task) {
		tasks.add(task);
	}

	public Workspace getOwner() {
		return owner;
	}

	/**
	 * Converts the work list to a JSON object suitable for sending to the rasterizer.
	 *
	 * @return The generated JSON object
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		for(final RasterTask task : tasks) {
			// append creates the workList array on the first task. With no tasks, the key is
			// absent and an empty object is returned.
			json.append(WORK_LIST_KEY, task.toJson());
		}
		return json;
	}

	/**
	 * Sort tasks in order by their source file; tasks without a source file go last.
	 */
	public void sortTasks() {
		// Sorts in place. Nulls compare greater than any name, so tasks with no source file sort
		// last and keep their relative order, since the sort is stable.
		Collections.sort(tasks, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareTasks((RasterTask) o1, (RasterTask) o2);
			}

			private int compareTasks(RasterTask task1, RasterTask task2) {
				String sourceFile1 = task1.getSourceFile();
				String sourceFile2 = task2.getSourceFile();

				if (null == sourceFile1 && null == sourceFile2) {
					return 0;
				} else if (null == sourceFile1) {
					return 1;
				} else if (null == sourceFile2) {
					return -1;
				}

				return sourceFile1.compareTo(sourceFile2);
			}
		});
	}

	/**
	 * Returns the internal list, so changes made by callers affect serialization and sorting.
	 */
	public List<RasterTask> getTasks() {
		return tasks;
	}

	public void setOptions(ImageDimensionsReport options) {
		this.options = options;
	}

	public ImageDimensionsReport getOptions() {
		return options;
	}
}
