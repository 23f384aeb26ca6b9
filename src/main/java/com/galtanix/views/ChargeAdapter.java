/*
 * Builds a RecyclerView list of at most two rows from two conditions. prepared puts the stages row
 * at position 0, and a non-null ad view adds an ad row after it, or alone at 0. The stages holder
 * is kept in a field so callers can drive its stage views. The ad row is a bare FrameLayout that
 * the ad view is moved into on each bind.
 */
package com.galtanix.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.R;

/**
 * The charging screen's list: the card of charge stages, then the ad card once an ad view is set.
 */
public final class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_STAGES = 0;
    private static final int TYPE_AD = 1;
    private boolean prepared;
    private View adView;
    /**
     * Holds the most recently created stages holder; it is replaced whenever the list creates
     * another.
     */
    private StageHolder holder;

    /** Puts the stages card in the list. */
    public final void prepare() {
        this.prepared = true;
        notifyDataSetChanged();
    }

    public final void setAdView(View adView) {
        // This does not notify the list, so refresh or prepare must follow for the ad row to
        // appear.
        this.adView = adView;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    /** The stages card's holder; null until the list has laid it out. */
    public final StageHolder getHolder() {
        return this.holder;
    }

    @Override
    public final int getItemCount() {
        // Prepared with an ad gives 2 rows; an ad alone gives 1.
        return (this.prepared ? 1 : 0) + (this.adView != null ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // Without prepare, position 0 is the ad row.
        return this.prepared && position == 0 ? TYPE_STAGES : TYPE_AD;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STAGES) {
            this.holder = new StageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.charge_stages_item, parent, false));
            return this.holder;
        }
        FrameLayout frame = new FrameLayout(parent.getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        frame.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof StageHolder) {
            // The stages row has nothing to bind; its views are updated through getHolder.
            return;
        }
        FrameLayout frame = (FrameLayout) viewHolder.itemView;
        // A view can have only one parent, so the ad view is detached from any earlier frame
        // before it is added here.
        frame.removeAllViews();
        if (this.adView.getParent() != null) {
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
        }
        frame.addView(this.adView);
    }

    public static final class StageHolder extends RecyclerView.ViewHolder {
        public final ChargeStageView speedStage;
        public final ChargeStageView continuousStage;
        public final ChargeStageView trickleStage;
        public final View speedLine;
        public final View continuousLine;

        StageHolder(View view) {
            super(view);
            // The casts require these ids in the layout to be ChargeStageView.
            this.speedStage = (ChargeStageView) view.findViewById(R.id.speed_stage);
            this.continuousStage = (ChargeStageView) view.findViewById(R.id.continuous_stage);
            this.trickleStage = (ChargeStageView) view.findViewById(R.id.trickle_stage);
            this.speedLine = view.findViewById(R.id.speed_line);
            this.continuousLine = view.findViewById(R.id.continuous_line);
        }
    }
}
