/*
 * Visits every view under a root using an explicit stack instead of recursion. Each registered
 * visitor sees a view before that view's children are queued. Visitors run in the order they were
 * added.
 */
package com.lantarex.viewer.android.utility;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public class ViewHeirarchyWalker {

    /**
     * Duplicates are allowed, so a visitor added twice runs twice per view, and removeVisitor
     * drops only one occurrence.
     */
    private Collection<ViewHeirarchyVisitor> mVisitorCollection = new ArrayList<ViewHeirarchyVisitor>();

    public void addVisitor(ViewHeirarchyVisitor visitor) {
        mVisitorCollection.add(visitor);
    }

    public void removeVisitor(ViewHeirarchyVisitor visitor) {
        mVisitorCollection.remove(visitor);
    }

    public void walk(ViewGroup rootView) {
        Stack<View> viewStack = new ArrayStack<View>();
        viewStack.push(rootView);
        while (!viewStack.isEmpty()) {
            // Views that are not groups are visited but not expanded.
            View pred = viewStack.pop();
            // visit each view
            // all visitors visit the view first
            for (ViewHeirarchyVisitor visitor : mVisitorCollection) {
                // A visitor must not add or remove visitors during a walk, or the ArrayList
                // iterator throws ConcurrentModificationException.
                visitor.visitView(pred);
            }
            // if it's a view group, push each child onto stack
            if (pred instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) pred;
                int childCount = viewGroup.getChildCount();
                // Children are read when their parent is popped, so children added to a group
                // after that point are not reached.
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View childView = viewGroup.getChildAt(childIndex);
                    viewStack.push(childView);
                }
            }
        }
    }
}
