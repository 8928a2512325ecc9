/*
 * Settings screen that adds colour, fog, direction and particle controls to the FlowerActivity
 * base screen, all backed by one FinalSettings object, s. onCreate registers s and a FinalHelper
 * before the base onCreate runs. initControls then looks up the views, attaches their listeners
 * only on its first run, and ends with setValues, which copies s into the widgets and calls
 * adjustLayout. Every user change writes one field of s and calls saveSettings, which recomputes
 * the particle total and its warning, hands off to the base save, and reapplies adjustLayout so
 * the visible controls follow colorMode and changeParticleColor.
 */
package com.fenrovo.flowermania;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovo.flowers.FlowerActivity;
import yuku.ambilwarna.AmbilWarnaDialog;

public class GLActivity extends FlowerActivity
{
	/**
	 * Shared settings object; every listener and click handler in this class writes into it before
	 * calling saveSettings.
	 */
	public FinalSettings s;
	@Override
	public void onCreate(Bundle icicle) 
	{
		// Settings and helper must be registered before super.onCreate, which uses them while
		// building the screen.
		s = new FinalSettings(this);
		registerSettings(s);
		registerHelper(new FinalHelper(this));

		// The link in the inherited fullVersionURL is built from this package name plus fixed
		// referral parameters, and it is set before super.onCreate runs.
		String myPackageName = "com.fenrovo.flowermaniafull";
		fullVersionURL = "https://play.google.com/store/apps/details?id=" 
				+ myPackageName + "&referrer=utm_source%3Dwallpaper%26utm_medium%3Dfull_version_button%26utm_campaign%3Dfull_version_click";                
		
		super.onCreate(icicle);
	}
	/**
	 * These control references stay null until initControls looks them up, and setValues and
	 * adjustLayout use them directly, so neither may run before initControls.
	 */
	public Button btnBgColor1, btnBgColor2, btnBgColor3, btnParticleColor, btnFogColor;
	public CheckBox cbChangeParticleColor, cbSpinScroll, cbMagnetic;
	public TextView txtColorInfo, txtParticleColorRandomness, txtParticleWarning;
	public Spinner spnColorMode, spnParticleDirection;
	public TextView txtFogThickness, txtSnowFlakeDensity, txtTrailLength, txtSnowFlakeCount, txtSnowFlakeTapCount, txtSnowFlakeTapEmitCount;
	public SeekBar sbFogThickness, sbSnowFlakeDensity, sbTrailLength, sbSnowFlakeCount, sbSnowFlakeTapCount, sbSnowFlakeTapEmitCount, sbParticleColorRandomness;
	
	public void initControls()
	{
		// The base controls are bound first because the reordering near the end of this method
		// moves llFlowerSettings and the particle size and model views, which come from the base
		// class.
		super.initControls();
		
		btnBgColor1 = findViewById(R.id.btnBgColor1);
		btnBgColor2 = findViewById(R.id.btnBgColor2);
		btnBgColor3 = findViewById(R.id.btnBgColor3);
		btnParticleColor = findViewById(R.id.btnParticleColor);
		btnFogColor = findViewById(R.id.btnFogColor);
		cbSpinScroll = findViewById(R.id.cbSpinScroll);
		cbMagnetic = findViewById(R.id.cbMagnetic);
		cbChangeParticleColor = findViewById(R.id.cbChangeParticleColor);
		txtParticleWarning = findViewById(R.id.txtParticleWarning);
		
		txtColorInfo = findViewById(R.id.txtColorInfo);
		txtParticleColorRandomness = findViewById(R.id.txtParticleColorRandomness);
		// On a repeat call the null check keeps the existing spinner with its adapter and listener
		// instead of looking it up and wiring it again, while the plain text views above are
		// simply looked up again each time.
		if(spnColorMode == null){
			spnColorMode = findViewById(R.id.spnColorMode);

			spnColorMode.setPrompt("Select Colors");
			// Adapter order is the stored colorMode value, Const.COLORMODE_SKY through
			// Const.COLORMODE_CUSTOM.
			final ArrayAdapter<String> colors = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, new String[] {"Cloudless Sky", "Random Colors", "Dark", "Light", "Customize"});
			spnColorMode.setAdapter(colors);
			spnColorMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Ignore auto select on start
					if (activityStartTime > SystemClock.uptimeMillis() - 600){
						Log.d("wallpaper", "spinner auto select");
						return;
					}
					// position is stored as the adapter index, so reordering the adapter strings
					// changes the meaning of saved values.
					s.colorMode = position;  
					saveSettings();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		}
		
		if(spnParticleDirection == null){
			// The direction spinner follows the same lookup-once pattern as the colour spinner.
			spnParticleDirection = findViewById(R.id.spnParticleDirection);

			spnParticleDirection.setPrompt("Leaf Direction");
			// Adapter order is the stored particleDirection value, Const.DIR_DOWN through Const.DIR_AWAY.
			final ArrayAdapter<String> directions = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, new String[] {"Down", "Up", "Towards", "Away"});
			spnParticleDirection.setAdapter(directions);
			spnParticleDirection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Ignore auto select on start
					if (activityStartTime > SystemClock.uptimeMillis() - 600){
						Log.d("wallpaper", "spinner auto select");
						return;
					}
					s.particleDirection = position;  
					saveSettings();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		}
		
		txtFogThickness = findViewById(R.id.txtFogThickness);
		if(sbFogThickness == null){
			sbFogThickness = findViewById(R.id.sbFogThickness);

			// onProgressChanged only refreshes the label while the bar is dragged; the value is
			// written to s and saved once, in onStopTrackingTouch, so a drag causes one save
			// rather than one per step.
			sbFogThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// This also runs when setValues calls setProgress with a new value, which is
					// how the label shows a loaded setting.
					txtFogThickness.setText(getString(R.string.fogThickness) + ": " + progress);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					s.fogThickness = seekBar.getProgress();  
					saveSettings();
				}
			});
		}
		if(sbParticleColorRandomness == null){
			sbParticleColorRandomness = findViewById(R.id.sbParticleColorRandomness);

			sbParticleColorRandomness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtParticleColorRandomness.setText(getString(R.string.particleColorRandomness) + ": " + progress);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The randomness bar is only visible when changeParticleColor is on in
					// Customize mode; see adjustLayout.
					s.particleColorRandomness = seekBar.getProgress();  
					saveSettings();
				}
			});
		}
		txtSnowFlakeDensity = findViewById(R.id.txtSnowFlakeDensity);
		if(sbSnowFlakeDensity == null){
			sbSnowFlakeDensity = findViewById(R.id.sbSnowFlakeDensity);

			sbSnowFlakeDensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtSnowFlakeDensity.setText(getString(R.string.particleDensity) + ": " + progress);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					s.snowFlakeDensity = seekBar.getProgress();  
					saveSettings();
				}
			});
		}
		
		txtTrailLength = findViewById(R.id.txtTrailLength);
		if(sbTrailLength == null){
			sbTrailLength = findViewById(R.id.sbTrailLength);

			sbTrailLength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtTrailLength.setText(getString(R.string.trailLength) + ": " + progress);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					s.trailLength = seekBar.getProgress();  
					saveSettings();
				}
			});
		}
		
		txtSnowFlakeCount = findViewById(R.id.txtSnowFlakeCount);
		if(sbSnowFlakeCount == null){
			sbSnowFlakeCount = findViewById(R.id.sbSnowFlakeCount);

			sbSnowFlakeCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtSnowFlakeCount.setText(getString(R.string.particleCount) + ": " + progress);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// snowFlakeCount and snowFlakeTapCount together make up the particle total
					// that saveSettings checks.
					s.snowFlakeCount = seekBar.getProgress();  
					saveSettings();
				}
			});
		}
		
		txtSnowFlakeTapCount = findViewById(R.id.txtSnowFlakeTapCount);
		if(sbSnowFlakeTapCount == null){
			sbSnowFlakeTapCount = findViewById(R.id.sbSnowFlakeTapCount);

			sbSnowFlakeTapCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtSnowFlakeTapCount.setText(getString(R.string.particleTapCount) + ": " + progress);
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					s.snowFlakeTapCount = seekBar.getProgress();  
					saveSettings();
				}
			});
		}
		
		txtSnowFlakeTapEmitCount = findViewById(R.id.txtSnowFlakeTapEmitCount);
		if(sbSnowFlakeTapEmitCount == null){
			sbSnowFlakeTapEmitCount = findViewById(R.id.sbSnowFlakeTapEmitCount);

			sbSnowFlakeTapEmitCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Zero means the touch emitter is off, so the label shows that text instead of
					// a count of 0.
					if (progress > 0){
						txtSnowFlakeTapEmitCount.setText(getString(R.string.particleTapEmitCount) + ": " + progress);
					}else{
						txtSnowFlakeTapEmitCount.setText("Touch emitter is off");
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					s.snowFlakeTapEmitCount = seekBar.getProgress();  
					saveSettings();
				}
			});
		}

		// With unlockSettings, the particle size and model controls move to the top of
		// llFlowerSettings. Each view is removed first because addView throws if the view still
		// has a parent. Inserting at index 0 four times leaves the order txtParticleModels,
		// spnParticleModels, txtParticleSize, sbParticleSize, the reverse of the add calls.
		if (s.unlockSettings){
			llFlowerSettings.removeView(txtParticleSize);
			llFlowerSettings.removeView(sbParticleSize);
			llFlowerSettings.removeView(txtParticleModels);
			llFlowerSettings.removeView(spnParticleModels);
			
			llFlowerSettings.addView(sbParticleSize, 0);
			llFlowerSettings.addView(txtParticleSize, 0);
			llFlowerSettings.addView(spnParticleModels, 0);
			llFlowerSettings.addView(txtParticleModels, 0);
		}
		
		// Called last because it needs every control above to be bound.
		setValues();
	}

	
	public void cbSpinScrollClick(View v){
		s.spinScroll = cbSpinScroll.isChecked();  
		saveSettings();
	}

	/**
	 * Like the other checkbox handlers, this copies the checked state into s and saves; the
	 * adjustLayout call inside saveSettings then shows or hides the particle colour button and
	 * randomness bar at once.
	 */
	public void cbChangeParticleColorClick(View v){
		s.changeParticleColor = cbChangeParticleColor.isChecked();  
		saveSettings();
	}

	public void cbMagneticClick(View v){
		s.magnetic = cbMagnetic.isChecked();  
		saveSettings();
	}
	
	/**
	 * While settings are locked the user only gets a toast. Otherwise the picker opens at the
	 * stored bgColor1; OK stores the chosen colour and saves, and cancel leaves s unchanged. The
	 * four handlers below differ only in the field they edit.
	 */
	public void btnBgColor1Click(View v){  
		if (s.unlockSettings){
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, s.bgColor1, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				// Executes when the OK button is clicked
				public void onOk(AmbilWarnaDialog dialog, int color) {
					s.bgColor1 = color;
					saveSettings();
				}
				// Executes when the cancel button is clicked
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dialog.show();
		}else{
			toast("Sorry, colors can only be customized in the full version");
		}
	}
	public void btnBgColor2Click(View v){  
		if (s.unlockSettings){
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, s.bgColor2, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				// Executes when the OK button is clicked
				public void onOk(AmbilWarnaDialog dialog, int color) {
					s.bgColor2 = color;
					saveSettings();
				}
				// Executes when the cancel button is clicked
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dialog.show();
		}else{
			toast("Sorry, colors can only be customized in the full version");
		}
	}
	public void btnBgColor3Click(View v){  
		if (s.unlockSettings){
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, s.bgColor3, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				// Executes when the OK button is clicked
				public void onOk(AmbilWarnaDialog dialog, int color) {
					s.bgColor3 = color;
					saveSettings();
				}
				// Executes when the cancel button is clicked
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dialog.show();
		}else{
			toast("Sorry, colors can only be customized in the full version");
		}
	}

	public void btnParticleColorClick(View v){  
		if (s.unlockSettings){
			// Edits snowFlakeColor, whose button adjustLayout shows only when changeParticleColor
			// is on in Customize mode.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, s.snowFlakeColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				// Executes when the OK button is clicked
				public void onOk(AmbilWarnaDialog dialog, int color) {
					s.snowFlakeColor = color;
					saveSettings();
				}
				// Executes when the cancel button is clicked
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dialog.show();
		}else{
			toast("Sorry, colors can only be customized in the full version");
		}
	}

	public void btnFogColorClick(View v){  
		if (s.unlockSettings){
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, s.fogColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				// Executes when the OK button is clicked
				public void onOk(AmbilWarnaDialog dialog, int color) {
					s.fogColor = color;
					saveSettings();
				}
				// Executes when the cancel button is clicked
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dialog.show();
		}else{
			toast("Sorry, colors can only be customized in the full version");
		}
	}

	/**
	 * Pushes each field of s into its widget after the base values are set, then runs adjustLayout
	 * so visibility matches the loaded colorMode without waiting for a save.
	 */
	public void setValues() {
		super.setValues();
		// colorMode is used directly as an index into the five adapter entries.
		spnColorMode.setSelection(s.colorMode);
		spnParticleDirection.setSelection(s.particleDirection);
		sbFogThickness.setProgress(s.fogThickness);
		sbSnowFlakeDensity.setProgress(s.snowFlakeDensity);
		sbTrailLength.setProgress(s.trailLength);
		sbSnowFlakeCount.setProgress(s.snowFlakeCount);
		sbSnowFlakeTapCount.setProgress(s.snowFlakeTapCount);
		sbSnowFlakeTapEmitCount.setProgress(s.snowFlakeTapEmitCount);
		sbParticleColorRandomness.setProgress(s.particleColorRandomness);
		
		cbChangeParticleColor.setChecked(s.changeParticleColor);
		cbSpinScroll.setChecked(s.spinScroll);
		cbMagnetic.setChecked(s.magnetic);
		adjustLayout();
	}
	
	public void saveSettings() {
		// particleCount is the sum of the two counts. For example, 800 + 300 = 1100 exceeds 1000
		// and shows the red warning, while 700 + 300 = 1000 hides it. The total is computed before
		// super.saveSettings so that call sees the new value.
		s.particleCount = s.snowFlakeTapCount + s.snowFlakeCount;
		if (s.particleCount > 1000){
			txtParticleWarning.setText("The maximum amount of particles is now: " + s.particleCount + ". Your system may slow down when using too many particles. But of course you decide! :)");
			txtParticleWarning.setTextColor(0xFFFF3300);
			txtParticleWarning.setVisibility(View.VISIBLE);
		}else{
			txtParticleWarning.setVisibility(View.GONE);
		}
		super.saveSettings();
		
		// adjustLayout runs after the save so that a change to colorMode or changeParticleColor
		// shows or hides the matching controls straight away.
		adjustLayout();
	}
	/**
	 * In Customize mode the three background buttons, the fog button and the change-colour
	 * checkbox are shown, while the particle colour button and the randomness bar with its label
	 * appear only when changeParticleColor is set; every other mode hides all of them.
	 */
	public void adjustLayout(){
		// Only Customize shows the colour buttons.
		if (s.colorMode == Const.COLORMODE_CUSTOM){
			// Customize colors
			btnBgColor1.setVisibility(View.VISIBLE);
			btnBgColor2.setVisibility(View.VISIBLE);
			btnBgColor3.setVisibility(View.VISIBLE);
			cbChangeParticleColor.setVisibility(View.VISIBLE);
			
			if (s.changeParticleColor){
				btnParticleColor.setVisibility(View.VISIBLE);
				sbParticleColorRandomness.setVisibility(View.VISIBLE);
				txtParticleColorRandomness.setVisibility(View.VISIBLE);
			}else{
				btnParticleColor.setVisibility(View.GONE);
				sbParticleColorRandomness.setVisibility(View.GONE);
				txtParticleColorRandomness.setVisibility(View.GONE);
			}
			btnFogColor.setVisibility(View.VISIBLE);
		}else{
			btnBgColor1.setVisibility(View.GONE);
			btnBgColor2.setVisibility(View.GONE);
			btnBgColor3.setVisibility(View.GONE);
			btnFogColor.setVisibility(View.GONE);
			
			cbChangeParticleColor.setVisibility(View.GONE);
			sbParticleColorRandomness.setVisibility(View.GONE);
			txtParticleColorRandomness.setVisibility(View.GONE);
			btnParticleColor.setVisibility(View.GONE);
		}
		// Cloudless Sky is the only mode that shows the colour info text.
		if (s.colorMode == Const.COLORMODE_SKY){
			txtColorInfo.setVisibility(View.VISIBLE);
		}else{
			txtColorInfo.setVisibility(View.GONE);
		}
	}
}
