package com.evdazo.nms;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.nms.ui.adapter.ComponentListAdapter;
import com.evdazo.nms.ui.components.MenuEntry;
import com.evdazo.nms.util.FileUtils;
import com.evdazo.nms.util.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses external storage to pick a file for a message ("file_path"), and opens, renames,
 * deletes, copies, moves files and makes folders.
 */
public class FileManagerActivity extends ListActivity implements AdapterView.OnItemLongClickListener {
	private static final String UP = "..";
	/** The six items of the file menu, in the order FileMenuListener expects. */
	private static final String[] FILE_MENU = { "选择", "打开", "重命名", "删除", "复制", "剪切" };
	private static final int MENU_PASTE = 1;
	private static final int MENU_NEW_FOLDER = 2;
	private static final int MENU_REFRESH = 3;

	private File currentDirectory;
	private final ArrayList<File> shownFiles = new ArrayList<File>();
	private ComponentListAdapter adapter;
	/** The file copied (mode 0) or cut (mode 1) and waiting to be pasted. */
	File clipboardFile;
	int clipboardMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择文件");
		adapter = new ComponentListAdapter(this);
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener(this);
		showDirectory(Environment.getExternalStorageDirectory());
	}

	String getCurrentPath() {
		return currentDirectory.getAbsolutePath();
	}

	/** Lists dir: ".." first when it has a parent, then folders, then files, each by name. */
	void showDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		currentDirectory = dir;
		Arrays.sort(children);
		ArrayList<MenuEntry> rows = new ArrayList<MenuEntry>();
		shownFiles.clear();
		if (dir.getParentFile() != null) {
			rows.add(new MenuEntry(UP, getResources().getDrawable(R.drawable.fm_up)));
			shownFiles.add(dir.getParentFile());
		}
		for (int pass = 0; pass < 2; pass++) {
			for (File child : children) {
				if (child.isDirectory() == (pass == 0)) {
					rows.add(new MenuEntry(child.getName(), getResources().getDrawable(
							pass == 0 ? R.drawable.fm_folder : R.drawable.fm_file)));
					shownFiles.add(child);
				}
			}
		}
		adapter.setItems(rows);
		adapter.notifyDataSetChanged();
	}

	void refresh() {
		showDirectory(currentDirectory);
	}

	boolean createFolder(String name) {
		boolean made = name.length() > 0 && new File(currentDirectory, name).mkdir();
		refresh();
		return made;
	}

	void openFile(File file) {
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(file), MediaFiles.getMimeType(file.getName()));
		try {
			startActivity(view);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开此文件的程序", Toast.LENGTH_SHORT).show();
		}
	}

	static void copyFile(String from, String to) {
		if (new File(from).isDirectory())
			new FileUtils().copyFolder(from, to);
		else
			FileUtils.copyFile(from, to);
	}

	static void moveFile(File from, File to) {
		if (!from.renameTo(to)) {
			copyFile(from.getAbsolutePath(), to.getAbsolutePath());
			deleteRecursively(from);
		}
	}

	static boolean deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteRecursively(child);
		return file.delete();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = shownFiles.get(position);
		if (file.isDirectory())
			showDirectory(file);
		else
			showFileMenu(file);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0 && currentDirectory.getParentFile() != null)
			return false;
		showFileMenu(shownFiles.get(position));
		return true;
	}

	private void showFileMenu(File file) {
		new AlertDialog.Builder(this).setTitle(file.getName())
				.setItems(FILE_MENU, new FileMenuListener(this, file)).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_PASTE, 1, "粘贴");
		menu.add(Menu.NONE, MENU_NEW_FOLDER, 2, "新建文件夹");
		menu.add(Menu.NONE, MENU_REFRESH, 3, "刷新");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(MENU_PASTE).setEnabled(clipboardFile != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_PASTE:
			AlertDialog.Builder paste = new AlertDialog.Builder(this).setTitle("粘贴")
					.setMessage("将" + clipboardFile.getName() + "粘贴到" + getCurrentPath() + "？");
			if (clipboardMode == 0)
				paste.setPositiveButton(android.R.string.ok, new FileManagerCopyListener(this))
						.setNegativeButton(android.R.string.cancel, new FileManagerCancelListener(this));
			else
				paste.setPositiveButton(android.R.string.ok, new FileManagerMoveListener(this))
						.setNegativeButton(android.R.string.cancel, new FileManagerMoveCancelListener(this));
			paste.show();
			return true;
		case MENU_NEW_FOLDER:
			View view = LayoutInflater.from(this).inflate(R.layout.new_folder, null);
			new AlertDialog.Builder(this).setTitle("新建文件夹").setView(view)
					.setPositiveButton(android.R.string.ok, new CreateFolderListener(this, view))
					.setNegativeButton(android.R.string.cancel, new FileManagerNewFolderCancelListener(this))
					.setOnCancelListener(new CancelDialogListener(this)).show();
			return true;
		case MENU_REFRESH:
			new AlertDialog.Builder(this).setTitle("刷新").setMessage("重新读取" + getCurrentPath() + "？")
					.setPositiveButton(android.R.string.ok, new FileManagerRefreshListener(this))
					.setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
