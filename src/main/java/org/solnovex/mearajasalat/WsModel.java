package org.solnovex.mearajasalat;

public class WsModel {
}
