package com.gmail.surfrider2.lib.polka.beans;

import java.util.ArrayList;

// base of polka painting logic
public class CircleHolder extends ArrayList<Circle> {

}
