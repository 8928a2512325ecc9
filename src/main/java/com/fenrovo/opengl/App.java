package com.fenrovo.opengl;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context where settings can reach resources before any screen exists.
 */
public class App extends Application
{
	public static Context context;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// context stays null until the application's onCreate has run.
		context = this;
	}
}
