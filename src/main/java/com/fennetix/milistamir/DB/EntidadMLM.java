/*
 * Plain data holder for one list entry that pairs five descriptive strings with three integers.
 * Apart from its accessors and toString it has no behaviour.
 */
package com.fennetix.milistamir.DB;

public class EntidadMLM {

    /**
     * The fields are package-private, so classes in the DB package can read and write them without
     * going through the accessors.
     */
    String especialidad;
    String ca;
    String provincia;
    String localidad;
    String centro;
    int id;
    int nplazas;
    int norden;

    /**
     * The arguments follow the field order. Since id, nplazas and norden are all int, swapping
     * them still compiles and shows up only as wrong values.
     */
    public EntidadMLM (String especialidad, String ca, String provincia, String localidad, String centro, int id, int nplazas, int norden){
        super();
        this.especialidad = especialidad;
        this.ca = ca;
        this.provincia = provincia;
        this.localidad = localidad;
        this.centro = centro;
        this.id = id;
        this.nplazas = nplazas;
        this.norden = norden;
    }

    /**
     * Leaves the strings null and the ints 0 until the setters fill them.
     */
    public EntidadMLM(){}

    public String getEspecialidad() {
        return especialidad;
    }

    public void setEspecialidad(String especialidad) {
        this.especialidad = especialidad;
    }

    public String getCa() {
        return ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getCentro() {
        return centro;
    }

    public void setCentro(String centro) {
        this.centro = centro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNplazas() {
        return nplazas;
    }

    public void setNplazas(int nplazas) {
        this.nplazas = nplazas;
    }

    public int getNorden() {
        return norden;
    }

    public void setNorden(int norden) {
        this.norden = norden;
    }

    /**
     * Prints all eight fields, and any string that was never set appears as "null".
     */
    @Override
    public String toString() {
        return "EntidadMLM [especialidad=" + especialidad + ", ca=" + ca
                + ", provincia=" + provincia + ", localidad=" + localidad
                + ", centro=" + centro + ", id=" + id + ", nplazas=" + nplazas
                + ", norden=" + norden + "]";
    }

}
