/*
 * Abstract hooks for a task: one called before it starts, one given its untyped result.
 */
package com.fanzhou.task;

public abstract class TaskCallback {
    public abstract void onPreExecute();

    public abstract void onPostExecute(Object result);
}
