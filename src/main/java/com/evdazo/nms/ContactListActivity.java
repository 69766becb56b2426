package com.evdazo.nms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.evdazo.nms.model.StatusResult;
import com.evdazo.nms.ui.adapter.ContactAdapter;

import java.util.ArrayList;

/**
 * Picks recipients from the phone's contacts. It gets the typed recipients as "wNumberStr" and
 * returns the new list as "numberStr"; typed numbers that are not contacts stay in it.
 */
public class ContactListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ArrayList contacts = new ArrayList();
	String selectedText;
	String[] selectedNumbers;
	ContactAdapter contactAdapter;
	ListView contactListView;
	String[] contactLabels;
	AutoCompleteTextView searchView;
	View emptyView;
	/** Ticks the contact whose "name(number)" label was picked in the search box. */
	TextWatcher searchWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			for (int i = 0; i < contactLabels.length; i++) {
				if (contactLabels[i].equals(s.toString())) {
					((StatusResult) contacts.get(i)).checked = true;
					contactAdapter.notifyDataSetChanged();
					contactListView.setSelection(i);
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		selectedText = getIntent().getStringExtra("wNumberStr");
		if (selectedText == null)
			selectedText = "";
		selectedNumbers = selectedText.split(",");
		contactListView = (ListView) findViewById(R.id.list);
		contactListView.setOnItemClickListener(this);
		searchView = (AutoCompleteTextView) findViewById(R.id.et_search);
		emptyView = findViewById(R.id.empty);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		new LoadContactsTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatusResult contact = (StatusResult) contacts.get(position);
		contact.checked = !contact.checked;
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			StringBuilder numbers = new StringBuilder();
			ArrayList<String> contactNumbers = new ArrayList<String>();
			for (Object o : contacts) {
				StatusResult contact = (StatusResult) o;
				contactNumbers.add(contact.number);
				if (contact.checked)
					numbers.append(numbers.length() > 0 ? "," : "").append(contact.number);
			}
			for (String typed : selectedNumbers) {
				typed = typed.trim();
				if (typed.length() > 0 && !contactNumbers.contains(typed))
					numbers.append(numbers.length() > 0 ? "," : "").append(typed);
			}
			Intent result = getIntent();
			result.putExtra("numberStr", numbers.toString());
			setResult(RESULT_OK, result);
		}
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在读取联系人…");
		dialog.setIndeterminate(true);
		return dialog;
	}
}
