/*
 * List fragment that holds the sidebar cards. onActivityCreated builds seven containers in a fixed
 * order and hands them to a ContainerListAdapter; all of them share one FragmentHandler, so an
 * action in any card closes the menu. Lifecycle calls fan out to every container: onDestroy calls
 * onPrepare, refreshContainers calls onShow and reloadContainers calls onHide. onCreate must run
 * first, since it creates the list and sets the context.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

public final class ToolsListFragment extends ListFragment {
  FavoriteAppContainerView favoriteContainer;
  List containers;
  Context context;
  private ContainerListAdapter adapter = null;
  private boolean landscape = false;
  /**
   * Created with the fragment, before any container, so every container gets the same handler;
   * FragmentHandler reads this fragment's activity to close the menu.
   */
  private Handler handler = new FragmentHandler(this);
  
  @Override
  public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	containers = new ArrayList();
	context = getActivity();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	ListView root = (ListView)inflater.inflate(R.layout.list_drawer, null);
	return root;
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Only the exact text "full screen" turns this on; it picks the padding below and is passed to
	// four of the containers.
	boolean fullscreenEffects = TextUtils.equals(SettingsPrefs.getSidebarScreenMode(context), "full screen");
	favoriteContainer = new FavoriteAppContainerView(context, handler, fullscreenEffects);
	containers.add(new ShortcutContainerView(context, handler));
	containers.add(new FlashlightContainerView(context, handler));
	containers.add(new LOtoolsContainerView(context, handler, fullscreenEffects));
	CleanupToolView cleanupTool = new CleanupToolView(context);
	if (fullscreenEffects)
	  cleanupTool.setPadding(getResources().getDimensionPixelOffset(R.dimen.view_padding_medium), 
		getResources().getDimensionPixelOffset(R.dimen.view_padding_small), 
		getResources().getDimensionPixelOffset(R.dimen.view_padding_medium_right), 
		getResources().getDimensionPixelOffset(R.dimen.view_padding_small_bottom));
	else
	  cleanupTool.setPadding(getResources().getDimensionPixelOffset(R.dimen.view_padding_large), 
		getResources().getDimensionPixelOffset(R.dimen.view_padding_small), 
		getResources().getDimensionPixelOffset(R.dimen.view_padding_large_right), 
		getResources().getDimensionPixelOffset(R.dimen.view_padding_small_bottom));
	containers.add(cleanupTool);
	containers.add(new RecentAppsContainerView(context, handler, fullscreenEffects));
	// Also kept in its own field, so the same object is reachable outside the list.
	containers.add(favoriteContainer);
	containers.add(new SidebarSettingsContainerView(context, handler, fullscreenEffects));
	adapter = new ContainerListAdapter(this);
	setListAdapter(adapter);
	// Orientation is read only once, here; refreshAdapter relies on it.
	landscape = (context.getResources().getConfiguration().orientation == 2);
	refreshAdapter();
	getListView().setDivider(this.getResources().getDrawable(R.color.default_card_shadow));
	getListView().setDividerHeight(1);
  }

  @Override
  public final void onSaveInstanceState(Bundle state) {
	super.onSaveInstanceState(state);
  }

  @Override
  public final void onDestroy() {
	super.onDestroy();
	// Each container gets onPrepare on teardown; for FlashlightContainerView this releases the
	// camera.
	if (containers != null)
	  for (BaseContainer container : (List<BaseContainer>)containers)
	    container.onPrepare();
  }

  public final void refreshContainers() {
	if (containers != null)
      for (BaseContainer container : (List<BaseContainer>)containers)
        container.onShow();
  }

  public final void reloadContainers() {
	if (containers != null)
	  for (BaseContainer container : (List<BaseContainer>)containers)
	    container.onHide();
  }

  public final void refreshAdapter() {
	// In portrait this does nothing; in landscape it creates the adapter if missing and tells the
	// list to redraw.
	if (landscape) {
	  if (adapter == null)
	    adapter = new ContainerListAdapter(this);
	  adapter.notifyDataSetChanged();
	}
  }

}
