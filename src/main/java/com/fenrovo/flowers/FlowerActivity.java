package com.fenrovo.flowers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the settings screen: shows the layout, owns the particle model and size controls and
 * saves through the registered settings. A subclass registers its settings and helper before
 * calling onCreate, and calls setValues once all its controls exist.
 */
public class FlowerActivity extends Activity
{
	public FlowerSettings settings;
	public FlowerHelper helper;
	public String fullVersionURL;
	public long activityStartTime;
	public Handler handler = new Handler(Looper.getMainLooper());
	public LinearLayout llFlowerSettings;
	public Spinner spnParticleModels;
	public TextView txtParticleModels, txtParticleSize;
	public SeekBar sbParticleSize;
	
	public void registerSettings(FlowerSettings s)
	{
		settings = s;
	}
	
	public void registerHelper(FlowerHelper h)
	{
		helper = h;
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// Spinners ignore the selection they report within 600 ms of this time.
		activityStartTime = SystemClock.uptimeMillis();
		settings.load();
		setContentView(R.layout.settings);
		initControls();
	}
	
	public void initControls()
	{
		llFlowerSettings = findViewById(R.id.llFlowerSettings);
		txtParticleModels = findViewById(R.id.txtParticleModels);
		// The null checks keep a second call from setting the adapter and listeners again.
		if(spnParticleModels == null){
			spnParticleModels = findViewById(R.id.spnParticleModels);
			// Adapter order is the stored particleModels value.
			spnParticleModels.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, helper.getParticleStrings()));
			spnParticleModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Ignore auto select on start
					if (activityStartTime > SystemClock.uptimeMillis() - 600){
						return;
					}
					// Selections made by setValues arrive after layout and are held back by the
					// time check, so the stored value is not written back on opening.
					settings.particleModels = position;
					saveSettings();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		}
		
		txtParticleSize = findViewById(R.id.txtParticleSize);
		if(sbParticleSize == null){
			sbParticleSize = findViewById(R.id.sbParticleSize);
			sbParticleSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtParticleSize.setText(getString(R.string.particleSize) + ": " + progress);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The label follows every step of the drag, but the size is saved only on
					// release, because each save makes the running engine reload.
					settings.particleSize = seekBar.getProgress();
					saveSettings();
				}
			});
		}
	}
	
	public void setValues()
	{
		// setProgress fires onProgressChanged, which fills the label; nothing is saved, since only
		// onStopTrackingTouch saves.
		spnParticleModels.setSelection(settings.particleModels);
		sbParticleSize.setProgress(settings.particleSize);
	}
	
	public void saveSettings()
	{
		// The write marks the settings changed, so the engine picks them up on its next frame.
		settings.save();
	}
	
	public void btnFullVersionClick(View v)
	{
		// fullVersionURL must be set by the subclass before this button is used.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullVersionURL)));
	}
	
	/** Shows the text on the main thread, so it may be called from any thread. */
	public void toast(final String text)
	{
		handler.post(new Runnable(){
			public void run() {
				Toast.makeText(FlowerActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
