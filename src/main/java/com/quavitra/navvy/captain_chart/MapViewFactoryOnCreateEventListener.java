/*
 * Callback handed a newly created SavvyMapView; it may fail with MapViewException.
 */
package com.quavitra.navvy.captain_chart;

import exceptions.MapViewException;

import com.quavitra.navvy.captain_chart.map_view.SavvyMapView;

public interface MapViewFactoryOnCreateEventListener {
	void handle(SavvyMapView instance) throws MapViewException;
}
