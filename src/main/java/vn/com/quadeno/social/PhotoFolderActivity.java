package vn.com.quadeno.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The images of the folder named by the extra "imagepath". A picked image goes back with result
 * code 7591 and its path in the extra "IMAGEPATH_SELECTED".
 */
public class PhotoFolderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> names = new ArrayList<String>();
		final File folder = new File(String.valueOf(getIntent().getStringExtra("imagepath")));
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files)
				if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"))
					names.add(f.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(7591, new Intent().putExtra("IMAGEPATH_SELECTED",
						new File(folder, names.get(position)).getAbsolutePath()));
				finish();
			}
		});
		setContentView(list);
	}
}
