/*
 * Delegates creation, binding, count and view types to the wrapped adapter, and adds only an
 * animation step after each bind. getAnimators is called on each animated bind, and every animator
 * it returns is started with the shared duration and interpolator.
 */
package com.brameno.app.recyclerviewflexibledivider;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Wraps an adapter and animates each row as it is bound, with the animators that the subclass
 * gives. With firstOnly (the default) a row animates only the first time its position shows.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DURATION = 300;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean isFirstOnly = true;
    /**
     * Highest position animated so far; the value -1 lets position 0 animate on the first bind.
     */
    private int mLastPosition = -1;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        // With firstOnly, a position at or below the mark binds without animation. For example,
        // after positions 0 to 5 have bound, binding 3 again skips the animation, while 6 animates
        // and raises the mark to 6. With firstOnly off, every bind animates.
        if (!isFirstOnly || position > mLastPosition) {
            for (Animator animator : getAnimators(holder.itemView)) {
                animator.setDuration(DURATION);
                animator.setInterpolator(mInterpolator);
                animator.start();
            }
            mLastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    public void setFirstOnly(boolean firstOnly) {
        isFirstOnly = firstOnly;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    protected abstract Animator[] getAnimators(View view);
}
