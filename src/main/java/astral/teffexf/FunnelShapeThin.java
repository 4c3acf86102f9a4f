/*
 * Builds a funnel-shaped point cloud of jmax stacked rings, each with N/jmax points. Each ring's
 * radius grows with its ring index times thinness. The constructor stores the parameters and sizes
 * the arrays. CreateGeometry then fills coords ring by ring and flattens them into vertices,
 * lowering every z by a quarter of the scaled peak height.
 */
package astral.teffexf;

import java.util.Random;

import astral.teffexf.graphics.AstralShape;

public class FunnelShapeThin extends AstralShape {
	float x = 0 , y, z, zmax;
	int jmax, ymode;
	int xmax, xmode, xmaxDubbled;
	float adj, radie = 0;
	int verticeCounter = 0;
	double raise;	
	float[][] coords;
	float[] vertices;
	float zadjust;
	float thinness;
	Random rand;
	@Override
	public float[] getVertices() {
		return vertices;
	}
	public float[][] getCoords() {
		return coords;
	}
	@Override
	public float[] getTexels() {
		return texels;
	}
	
	public FunnelShapeThin(int _N, int _jmax, int _xmode, int _ymode,
			float _adj, float _radie, float _thinness, float _zadjust) {
		N=_N;
		thinness=_thinness;
		radie=_radie;
		jmax=_jmax;
		ymode=_ymode;
		xmode=_xmode;
		zadjust=_zadjust;
		adj=_adj;
		// Points per ring: with N=100 and jmax=10 each ring has 10 points, and any remainder of N
		// leaves trailing coords at zero.
		xmax=N/jmax;
		rand = new Random(System.currentTimeMillis());
		texels=new float[N*2];
		coords=new float[N][3];
		vertices=new float[N*3];
	
	}
	
	public final void CreateGeometry() {
	        
		for (int j=0; j<jmax;  j++){
			for (int k=0; k<xmax; k++) {
				float jmod=j*thinness;
		        // Clamps the radius factor so the narrow end keeps a minimum width: with thinness
		        // 0.1, rings 0 to 3 all use 0.3.
		        if (jmod<0.3f) jmod=0.3f;
				 y=(float)(xmode*0.3*adj*jmod*radie*Math.cos(2*Math.PI*k/xmax));			
				 x=(float)(ymode*0.3*adj*jmod*radie*Math.sin(2*Math.PI*k/xmax));					
					
			
				 z=adj*j*3+zadjust;
				coords[verticeCounter][0]=x*adj;
				coords[verticeCounter][1]=y*adj;							
			    coords[verticeCounter][2]=z*adj;
			   
			    if (z>zmax) zmax=z;
				verticeCounter++;					
			}
		}		

		int vcount=0;
		// flatten the coordinates, shifting z down by a quarter of the scaled height
		for (int s=0; s<N; s++){
			 	vertices[vcount]=coords[s][0];
				vcount++;				
				vertices[vcount]=coords[s][1];
				vcount++;
				vertices[vcount]=coords[s][2]-(adj*zmax)/4;
			
				vcount++;
			
			}	
		
	}
	
	
}
