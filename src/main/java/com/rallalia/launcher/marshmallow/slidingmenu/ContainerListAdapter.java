/*
 * Shows each of the host fragment's containers as one list row. The row layout is inflated once
 * and then reused, and getView moves the container view out of any parent it has into that row.
 * Count and items are read straight from host.containers, so the list follows that collection at
 * each call.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallalia.launcher.marshmallow.R;

public final class ContainerListAdapter extends BaseAdapter{
    
    final ToolsListFragment host;

    public ContainerListAdapter(ToolsListFragment paramContainerListFragment) {
        this.host = paramContainerListFragment;
    }

    @Override
    public final int getCount() {
        return host.containers.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        return host.containers.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        // The position doubles as the id, so an id follows the slot and not the container if
        // containers are reordered.
        return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        if (paramView == null) //最外层的view
          paramView = LayoutInflater.from(this.host.context).inflate(R.layout.sidebar_container_list_item, null);
        try{
            BaseContainer container=(BaseContainer)this.host.containers.get(paramInt);
            // A view may have only one parent, so addView below would throw IllegalStateException
            // while the container is still attached to another row.
            if (container.getParent() != null)
                ((ViewGroup)container.getParent()).removeAllViews();
            // A reused row lets go of the container it held before.
            ((ViewGroup)paramView).removeAllViews();
            ((ViewGroup)paramView).addView(container);//添加到view中
        } catch(Exception e){
        }
        this.host.refreshAdapter();
        return  paramView;
    }
}
