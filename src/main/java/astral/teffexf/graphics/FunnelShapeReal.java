/*
 * Generates a funnel of jmax concentric rings, each with N/jmax points, stacked along z with a
 * spacing of adj*zadjuster. create allocates texels, fills them with the chosen mapping, then runs
 * CreateGeometry. CreateGeometry writes the ring points into coords and copies them flat into
 * vertices. Colors are allocated only when the constructor is asked for them.
 */
package astral.teffexf.graphics;

public class FunnelShapeReal extends AstralShape {
	int jmax;
	int kmax;
	int ymode, xmode;
	float adj, radie;
	int verticeCounter = 0;
	double raise;
	float[][] coords;
	
	float[] vertices;
	float zadjuster;	
	@Override
	public float[] getTexels() {
		return texels;
	}
	
	
	@Override
	public float[] getVertices() {
		return vertices;
	}
	
	
	public FunnelShapeReal(int _N, int _jmax, int _xmode, int _ymode,
			float _adj, float _radie,float _zadjuster,boolean _colors) {
		N=_N;
		radie=_radie;
		jmax=_jmax;
		zadjuster=_zadjuster;
		ymode=_ymode;
		xmode=_xmode;
		adj=_adj;
		coords=new float[N][3];
		kmax=N/jmax;
		if(_colors){
			colors=new float[N*4];
		}
		
	
	}

	
	private final void CreateGeometry() {
		boolean odd=false;
		vertices=new float[N*3];
		for (int j=0; j<jmax; j++){
	  // Both branches compute identical rings, and odd only alternates from ring to ring.
	  // Math.max(2,j) gives rings 0 and 1 the same radius as ring 2.
	  if(!odd){
		for (int k=0; k<kmax; k++) {
					
		  double y=(float)(xmode*0.3*adj*Math.max(2,j)*radie*Math.cos(2*Math.PI*k/kmax));
		  double x=(float)(ymode*0.3*adj*Math.max(2,j)*radie*Math.sin(2*Math.PI*k/kmax));					
				
		 
		
			 double z=adj*j*zadjuster;
			coords[verticeCounter][0]=(float)x;
			coords[verticeCounter][1]=(float)y;
			coords[verticeCounter][2]=(float)z;
			verticeCounter++;					
			}
		odd=true;
	  }
	  else {
		  for (int k=0; k<kmax; k++) {
				
			  double y=(float)(xmode*0.3*adj*Math.max(2,j)*radie*Math.cos(2*Math.PI*k/kmax));
			  double x=(float)(ymode*0.3*adj*Math.max(2,j)*radie*Math.sin(2*Math.PI*k/kmax));					
					
			 
			
				 double z=adj*j*zadjuster;
				coords[verticeCounter][0]=(float)x;
				coords[verticeCounter][1]=(float)y;
				coords[verticeCounter][2]=(float)z;
				verticeCounter++;					
				}
		  odd=false;}
		}
		

		int vcount=0;

		// flatten the ring coordinates into the vertex array
		for (int s=0; s<N; s++){
			 	vertices[vcount]=coords[s][0];
				vcount++;				
				vertices[vcount]=coords[s][1];
				vcount++;
				vertices[vcount]=coords[s][2];
				vcount++;
			
			}

	}

	public void create(int mapping) {		
		texels=new float[N*2];
		
		// A mapping other than 0 or 1 leaves texels at zero. CreateGeometry runs last and is
		// private, so create is the only way to build the vertices.
		if (mapping==0) createTexels_10Smooth2();
		else if (mapping==1) createTexels_10();
		CreateGeometry();		
	}
}
