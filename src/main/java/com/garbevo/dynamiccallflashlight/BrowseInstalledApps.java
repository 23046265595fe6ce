/*
 * Builds a checkable list of installed packages and shows it through Listadapter, which stores
 * each choice. The list holds packages whose name contains "android.email" plus every package
 * without the system flag. The Select All and Clear All buttons hand over to the adapter's bulk
 * methods. The lifecycle overrides only call through to the superclass.
 */
package com.garbevo.dynamiccallflashlight;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrowseInstalledApps extends AppCompatActivity {
	ListView apps;
	PackageManager packageManager;
	Button select_All, clear_All;
	Listadapter Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_browse_installed_apps);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("Installed Applications");

		select_All = (Button) findViewById(R.id.SelectAll);
		clear_All = (Button) findViewById(R.id.ClearAll);
		apps = (ListView) findViewById(R.id.listView1);
		packageManager = getPackageManager();
		List<PackageInfo> packageList = packageManager
				.getInstalledPackages(PackageManager.GET_META_DATA);
		// This second query is cleared at once and then only serves as the list that collects the
		// packages shown.
		List<PackageInfo> packageList1 = packageManager.getInstalledPackages(0);
		packageList1.clear();

		// Add the email apps to the list
		for (int i = 0; i < packageList.size(); i++) {
			PackageInfo pack = packageList.get(i);
			// Packages whose name contains "android.email" go in first, even system ones.
			if (pack.packageName.contains("android.email")) {
				packageList1.add(packageList.get(i));
			}
		}

		try {
			for (int n = 0; n < packageList.size(); n++) {
				PackageInfo PackInfo = packageList.get(n);

				// Only apps without the system flag, and not already listed as email apps, follow.
				boolean isSystemPackage = ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
				// contains compares against entries taken from the same packageList, so an email
				// package that is also non-system is not added twice.
				if (!isSystemPackage && !packageList1.contains(PackInfo)) {
					try {
						// The whole list is re-sorted after every add, so the email packages added
						// earlier end up in label order with the rest.
						packageList1.add(packageList.get(n));
						// Sort alphabetical
						Collections.sort(packageList1,
								new Comparator<PackageInfo>() {
									@Override
									public int compare(PackageInfo pm1,
											PackageInfo pm2) {
										// Labels are loaded on every comparison and compared
										// ignoring case, e.g. "maps" sorts before "Notes".
										return (pm1.applicationInfo
												.loadLabel(getPackageManager())
												.toString()
												.compareToIgnoreCase(pm2.applicationInfo
														.loadLabel(
																getPackageManager())
														.toString()));
									}

								});
					} catch (NullPointerException e) {
						// A NullPointerException while adding or sorting is printed and the loop
						// goes on with the next package.
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter sizes its checked-state array from this list, so the list must keep its size
		// from here on.
		Adapter = new Listadapter(this, packageList1, packageManager);
		apps.setAdapter(Adapter);
		select_All.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Adapter.selectAll();
			}
		});
		clear_All.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Adapter.unselectAll();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notification_browser, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
