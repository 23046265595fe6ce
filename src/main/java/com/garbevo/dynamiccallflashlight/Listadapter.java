/*
 * Backs the installed-apps list: each row shows a package's icon and label with a checkbox. The
 * checkbox state is stored under the package name in two preference files, one named after the
 * app's own package and one named "appdb", written with the same value. itemChecked mirrors
 * choices made in this adapter by position, while rows read their checkbox state from the
 * preferences, falling back to itemChecked. selectAll and unselectAll write both files for the
 * whole list and refresh the rows.
 */
package com.garbevo.dynamiccallflashlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Listadapter extends BaseAdapter {

	Activity context;
	List<PackageInfo> packageList;
	/**
	 * One flag per position, sized once in the constructor, so packageList must keep its size for
	 * the adapter's lifetime.
	 */
	boolean[] itemChecked;
	PackageManager packageManager;
	/**
	 * Scratch field overwritten by getView, selectAll and unselectAll.
	 */
	PackageInfo packageInfo;
	SharedPreferences sharedPrefs;
	SharedPreferences sharedPrefsapp;
	ArrayList<String> selectedStrings = new ArrayList<>();

	public Listadapter(Activity context, List<PackageInfo> packageList,
					   PackageManager packageManager) {
		super();
		this.context = context;
		this.packageList = packageList;
		this.packageManager = packageManager;
		itemChecked = new boolean[packageList.size()];
	}

	@Override
	public int getCount() {
		return packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	private class ViewHolder {
		TextView apkName;
		CheckBox ck1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflator = context.getLayoutInflater();

		// Rows are inflated only when no recycled view is given; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.apkName = (TextView) convertView
					.findViewById(R.id.app_name);
			holder.ck1 = (CheckBox) convertView.findViewById(R.id.cb_app);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		packageInfo = (PackageInfo) getItem(position);
		final String PAKAGE_NAME = packageInfo.packageName;

		Drawable appIcon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
		String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
		// setCompoundDrawables draws with the drawable's own bounds, so the icon is given an
		// explicit 40 by 40 pixel size left of the label.
		appIcon.setBounds(0, 0, 40, 40);
		holder.apkName.setCompoundDrawables(appIcon, null, null, null);
		holder.apkName.setCompoundDrawablePadding(15);

		holder.apkName.setText(appName);

		sharedPrefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Activity.MODE_PRIVATE);
		sharedPrefsapp = context.getSharedPreferences("appdb", Activity.MODE_PRIVATE);

		final ViewHolder finalHolder = holder;
		// Each pass sets the same two values and the "appdb" value is applied last, so it decides
		// the checkbox; itemChecked[position] is used only when that key is missing.
		for (int i = 0; i < packageList.size(); i++) {

			finalHolder.ck1.setChecked(sharedPrefs.getBoolean(PAKAGE_NAME, itemChecked[position]));
			finalHolder.ck1.setChecked(sharedPrefsapp.getBoolean(PAKAGE_NAME, itemChecked[position]));
		}

		// A new listener replaces the previous one each time the row is bound, so a recycled
		// checkbox writes to the package it now shows.
		holder.ck1.setOnClickListener(new View.OnClickListener() {
			// Both editors are made once per listener and commit synchronously on each click.
			final SharedPreferences.Editor editor = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Activity.MODE_PRIVATE).edit();
			final SharedPreferences.Editor editorsapp = context.getSharedPreferences("appdb", Activity.MODE_PRIVATE).edit();

			@Override
			public void onClick(View v) {

				// The click has already toggled the box, so isChecked gives the new state to save
				// and announce.
				if (finalHolder.ck1.isChecked()) {
					itemChecked[position] = true;
					editor.putBoolean(PAKAGE_NAME, true);
					editorsapp.putBoolean(PAKAGE_NAME, true);
					editor.commit();
					editorsapp.commit();
					Toast.makeText(context, "You selected " + PAKAGE_NAME,
							Toast.LENGTH_SHORT).show();
				}
				if (!finalHolder.ck1.isChecked()) {
					itemChecked[position] = false;
					editor.putBoolean(PAKAGE_NAME, false);
					editorsapp.putBoolean(PAKAGE_NAME, false);
					editor.commit();
					editorsapp.commit();
					Toast.makeText(context, "You deselected " + PAKAGE_NAME,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	public void selectAll() {

		SharedPreferences.Editor editor = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Activity.MODE_PRIVATE).edit();
		SharedPreferences.Editor editorsapp = context.getSharedPreferences("appdb", Activity.MODE_PRIVATE).edit();

		for (int i = 0; i < packageList.size(); i++) {
			packageInfo = (PackageInfo) getItem(i);
			// Only positions not yet flagged in itemChecked are written, committing both files
			// once per package.
			if (!itemChecked[i]) {
				itemChecked[i] = true;
				editor.putBoolean(packageInfo.packageName, true);
				editorsapp.putBoolean(packageInfo.packageName,true);
				editor.commit();
				editorsapp.commit();
			}
		}
		// Redrawing makes every visible row reread its checkbox state from the preferences.
		notifyDataSetChanged();
	}

	public void unselectAll() {

		SharedPreferences.Editor editor = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Activity.MODE_PRIVATE).edit();
		SharedPreferences.Editor editorsapp = context.getSharedPreferences("appdb", Activity.MODE_PRIVATE).edit();
		for (int i = 0; i < packageList.size(); i++) {
			packageInfo = (PackageInfo) getItem(i);
			// Both branches do the same thing, so every package is written false whatever its
			// flag.
			if (itemChecked[i]) {
				itemChecked[i] = false;
				editor.putBoolean(packageInfo.packageName, false);
				editorsapp.putBoolean(packageInfo.packageName,false);
				editor.commit();
				editorsapp.commit();
			} else if (!itemChecked[i]) {
				itemChecked[i] = false;
				editor.putBoolean(packageInfo.packageName, false);
				editorsapp.putBoolean(packageInfo.packageName,false);
				editor.commit();
				editorsapp.commit();
			}
		}
		notifyDataSetChanged();
	}

}
